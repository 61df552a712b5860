/*
 * Stand-in for the RatingDialog library, which no registry here serves, written from the
 * calls of MainActivity. It counts the app's launches and, from the session-th launch on until
 * the user has rated, shows a rating bar: a rating at or over the threshold opens the store
 * page, a lower one turns the dialog into a feedback form.
 */
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingDialog extends Dialog implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private static final String PREFERENCES = "RatingDialog";
    private static final String LAUNCHES = "launches";
    private static final String RATED = "rated";

    private final Builder builder;
    private final TextView title;
    private final RatingBar ratingBar;
    private final EditText feedback;
    private final Button positiveButton, negativeButton;

    private RatingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Context context = builder.context;
        title = new TextView(context);
        title.setText(builder.title);
        title.setTextColor(context.getColor(builder.titleTextColor));

        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(context.getColor(builder.ratingBarColor)));
        ratingBar.setOnRatingBarChangeListener(this);

        feedback = new EditText(context);
        feedback.setHint(builder.formHint);
        feedback.setVisibility(View.GONE);

        positiveButton = button(builder.positiveButtonText, builder.positiveButtonTextColor);
        negativeButton = button(builder.negativeButtonText, builder.negativeButtonTextColor);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(title);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(feedback);
        layout.addView(buttons);
        setContentView(layout);
    }

    private Button button(String text, int color) {
        Button button = new Button(builder.context);
        button.setText(text);
        button.setTextColor(builder.context.getColor(color));
        button.setOnClickListener(this);
        return button;
    }

    private SharedPreferences preferences() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public void show() {
        if (preferences().getBoolean(RATED, false)) {
            return;
        }
        int launches = preferences().getInt(LAUNCHES, 0) + 1;
        preferences().edit().putInt(LAUNCHES, launches).apply();
        if (launches >= builder.session) {
            super.show();
        }
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        preferences().edit().putBoolean(RATED, true).apply();
        if (rating >= builder.threshold) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.playstoreUrl)));
            dismiss();
        } else {
            title.setText(builder.formTitle);
            ratingBar.setVisibility(View.GONE);
            feedback.setVisibility(View.VISIBLE);
            positiveButton.setText(builder.formSubmitText);
            negativeButton.setText(builder.formCancelText);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == positiveButton && feedback.getVisibility() == View.VISIBLE) {
            String text = feedback.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            builder.formListener.onFormSubmitted(text);
        }
        dismiss();
    }

    public static class Builder {

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        private final Context context;
        private int session;
        private float threshold;
        private String title, positiveButtonText, negativeButtonText, playstoreUrl;
        private String formTitle, formHint, formSubmitText, formCancelText;
        private int titleTextColor, positiveButtonTextColor, negativeButtonTextColor, ratingBarColor;
        private RatingDialogFormListener formListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder positiveButtonText(String text) {
            this.positiveButtonText = text;
            return this;
        }

        public Builder negativeButtonText(String text) {
            this.negativeButtonText = text;
            return this;
        }

        public Builder positiveButtonTextColor(int color) {
            this.positiveButtonTextColor = color;
            return this;
        }

        public Builder negativeButtonTextColor(int color) {
            this.negativeButtonTextColor = color;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.formHint = formHint;
            return this;
        }

        public Builder formSubmitText(String text) {
            this.formSubmitText = text;
            return this;
        }

        public Builder formCancelText(String text) {
            this.formCancelText = text;
            return this;
        }

        public Builder ratingBarColor(int color) {
            this.ratingBarColor = color;
            return this;
        }

        public Builder playstoreUrl(String playstoreUrl) {
            this.playstoreUrl = playstoreUrl;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.formListener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
