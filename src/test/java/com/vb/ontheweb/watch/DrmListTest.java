/*
 * Checks DrmPlayerActivity's list of three showcase videos on a screen tall enough to show all
 * three. Tapping a row plays that video, and turning the device switches full screen on and off. A
 * row's download button offers two renditions; choosing 360p starts a held transfer that is paused
 * and resumed through one button while the row's status text follows. With the active network
 * cleared, a new instance of the screen lists only the downloaded video, and deleting it removes
 * the file and hides the list.
 */
package com.vb.ontheweb.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;

import com.brightcove.player.view.BaseVideoView;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.DrmPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The showcase list of DrmPlayerActivity, online and offline. */
@Config(qualifiers = "h1000dp") // room for the three rows under the player
public class DrmListTest extends WatchCase {

    @Test
    public void listsPlaysDownloadsAndShowsDownloadsOffline() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), DrmPlayerActivity.class);
        ActivityController<DrmPlayerActivity> drm = Robolectric.buildActivity(DrmPlayerActivity.class, launch).setup();
        DrmPlayerActivity screen = drm.get();
        RecyclerView list = screen.findViewById(R.id.video_list_view);
        list.setItemAnimator(null); // a changed row keeps its view
        // Rows arrive asynchronously, so the wait ends only when all three are bound.
        waitFor(() -> list.getChildCount() == 3);
        String[] names = {"Showcase: Monsoon Files", "Showcase: Night Shift", "Showcase: Rivals"};
        for (int i = 0; i < 3; i++) assertEquals(names[i], text(list.getChildAt(i), R.id.video_name));
        list.getChildAt(0).performClick();
        BaseVideoView player = screen.findViewById(R.id.brightcove_video_view_player);
        assertTrue(player.isPlaying());
        assertEquals(names[0], player.getCurrentVideo().getName());
        for (String turn : new String[]{"+land", "+port"}) { // turned to landscape and back: full screen follows
            // A qualifier starting with "+" changes only the orientation; configurationChange then
            // delivers the new configuration to the activity.
            RuntimeEnvironment.setQualifiers(turn);
            drm.configurationChange();
            assertEquals(turn.equals("+land"), player.isFullScreen());
        }

        // The hold is set on the 360p file before the tap, so that transfer stops in the middle of
        // a read.
        SlowNetwork slow = new SlowNetwork("6500000000002_360.mp4");
        View row = list.getChildAt(1);
        row.findViewById(R.id.download_video).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter qualities = dialog.getListView().getAdapter();
        assertEquals(2, qualities.getCount());
        // The two labels are joined with a space, so the dialog must list 270p first and 360p
        // second.
        assertEquals("Low -270p High -360p", qualities.getItem(0) + " " + qualities.getItem(1));
        // Item 1 picks the higher rendition, the one whose file name the hold was set on.
        dialog.getListView().performItemClick(null, 1, 1);
        waitFor(() -> ShadowToast.showedToast("Failed to downloaded ")); // the refused rental licence
        assertTrue(slow.reached.await(10, TimeUnit.SECONDS));
        waitFor(() -> text(row, R.id.download_status).startsWith("Downloading "));
        row.findViewById(R.id.pause_resume_download).performClick();
        slow.open();
        // The held read is released after the pause tap, yet the row must settle on Paused. A
        // second tap on the same button resumes the download until the row reads Downloaded.
        waitFor(() -> text(row, R.id.download_status).startsWith("Paused "));
        row.findViewById(R.id.pause_resume_download).performClick();
        waitFor(() -> text(row, R.id.download_status).equals("Downloaded"));
        File file = new File(screen.getFilesDir(), "brightcove_offline/6500000000002.mp4");
        assertEquals(32 + 8 + 36000, file.length()); // the 360p rendition

        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, a fresh instance built from the same launch Intent lists only
        // the locally downloaded video.
        screen = Robolectric.buildActivity(DrmPlayerActivity.class, launch).setup().get();
        RecyclerView offline = screen.findViewById(R.id.video_list_view);
        waitFor(() -> offline.getChildCount() == 1);
        assertEquals(names[1], text(offline.getChildAt(0), R.id.video_name));
        offline.getChildAt(0).findViewById(R.id.delete_video).performClick();
        // Deleting the only offline row empties the adapter, and the list is then hidden.
        waitFor(() -> offline.getAdapter().getItemCount() == 0 && offline.getVisibility() == View.GONE);
        assertFalse(file.exists());
    }
}
