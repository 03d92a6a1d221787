/*
 * Taps the third row of the friends list and checks that each dialog button acts on that video.
 * The positive button queues a download, the neutral one opens the video for viewing, and the
 * negative one offers it through a share chooser. Each press taps the row again and opens a fresh
 * dialog, so all three checks use the same URL and title.
 */
package tricky.videodownlnoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class VideoDialogTest extends RunningApp {

    @Test
    public void downloadWatchAndShareActOnTheTappedRow() {
        VideoActivity activity = open(1);
        // In the default graph data, the third friends row is Video 29, served from this URL.
        String url = "https://video.example/v29.mp4";

        press(activity, DialogInterface.BUTTON_POSITIVE);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse(url), request.getUri());
        assertEquals("Video 29", request.getTitle());
        assertEquals(activity.getString(R.string.downloadProgress), request.getDescription());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        // The saved file is named by the title plus an eight-digit date and six-digit time, inside
        // FacebookVideos.
        assertTrue(request.getDestination().toString(),
                request.getDestination().getPath().matches(".*/FacebookVideos/Video 29_\\d{8}_\\d{6}\\.mp4"));

        press(activity, DialogInterface.BUTTON_NEUTRAL);
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals(Uri.parse(url), watch.getData());
        assertEquals("video/mp4", watch.getType());

        press(activity, DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.shareVia), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Watch this video: " + url + " (shared with Video Downloader)",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Taps the third row, then one of the dialog's buttons. */
    private static void press(VideoActivity activity, int button) {
        ListView list = activity.findViewById(R.id.videoList);
        // Position 2 is the third row; getChildAt works because open made the activity visible and
        // laid out the list.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }
}
