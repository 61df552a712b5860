/*
 * Stand-in for the YouTube player library, which no registry here serves: it addresses an intent
 * to the YouTube app, a host that is not here, with the values of the call.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        // The activity argument goes unused in this stub, whereas the library reads the calling
        // app's package name from it into the intent.
        return new Intent(Intent.ACTION_VIEW)
                .setPackage("com.google.android.youtube")
                .putExtra("developerKey", developerKey)
                .putExtra("videoId", videoId)
                .putExtra("timeMillis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightboxMode", lightboxMode);
    }
}
