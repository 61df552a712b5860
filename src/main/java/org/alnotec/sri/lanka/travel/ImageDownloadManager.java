/*
 * Hands an image URL to the system DownloadManager, which fetches it in the background into the
 * public Pictures folder and posts a notification when it is done.
 */
package org.alnotec.sri.lanka.travel;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Saves images into the device's Pictures folder through the system's DownloadManager.
 */
public class ImageDownloadManager {

    private Context context;

    public ImageDownloadManager(Context context) {
        this.context = context;
    }

    public void downloadImageFromURL(String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The file is named after the URL's last path segment, so .../images/sigiriya.jpg is saved
        // as Pictures/sigiriya.jpg.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
