/*
 * Stand-in for the video player library (a renderer), which no registry here serves:
 * it reads the video id from its ytv://ID data and shows it.
 */
package com.keyes.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView video = new TextView(this);
        video.setText(getIntent().getDataString().replace("ytv://", ""));
        setContentView(video);
    }
}
