/*
 * Drives MainActivity through a full start and prints what a user would see instead of asserting
 * it: the title, the URLs the two web views load, the buttons and app-id views that are shown, the
 * latest dialog and the latest toast. Nothing is asserted, so the run fails only if starting or
 * printing throws.
 */
package org.alnotec.sri.lanka.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: launches MainActivity under Robolectric, its host here, and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // create, start, resume and visible follow the lifecycle of a real launch, so views and
        // dialogs made in any of those steps exist before anything is printed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();

        System.out.println("Title: " + activity.getTitle());
        WebView main = activity.findViewById(R.id.fbwebView);
        WebView loading = activity.findViewById(R.id.loadingWebview);
        System.out.println("Main web view loads: " + shadowOf(main).getLastLoadedUrl());
        System.out.println("Loading web view loads: " + shadowOf(loading).getLastLoadedUrl());
        print(activity.findViewById(android.R.id.content));

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " " + shadowOf((AlertDialog) dialog).getMessage());
        } else if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getSimpleName());
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof Button) {
            System.out.println("Button: " + ((TextView) view).getText());
        } else if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            System.out.println("Visible: " + view.getResources().getResourceEntryName(view.getId()));
        }
        // Recursion stops at hidden views and at web views, whose content is a page rather than
        // layout children.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
