/*
 * Shared steps for the watching tests, run under Robolectric against the app's own activities,
 * downloads database and network. play opens PlayerActivity and waits until its toolbar shows a
 * title. download builds on play: it clicks the offline button, picks a row in the quality dialog
 * and returns the DownloadService intent the click started, without running the service, so a test
 * can change its extras first. After each test, forgetSingletons clears the singleton fields and
 * the default response cache, so no test sees another's objects.
 */
package com.vb.ontheweb.watch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.vb.ontheweb.AppTestCase;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.PlayerActivity;
import com.vb.ontheweb.database.SQLCipherHelper;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ResponseCache;
import java.net.URL;

/** The watching tests' base and shared steps. */
public abstract class WatchCase extends AppTestCase {

    /** The downloads database helper and EventBus are singletons that would keep a finished test's objects. */
    @After
    public void forgetSingletons() throws Exception {
        // Both fields are static, so set(null, null) clears them. If either field is renamed,
        // getDeclaredField throws NoSuchFieldException and the teardown fails.
        for (Field field : new Field[]{SQLCipherHelper.class.getDeclaredField("instance"),
                EventBus.class.getDeclaredField("defaultInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // Removes any SlowNetwork a test left installed, so its held reads cannot stall a later
        // test's downloads.
        ResponseCache.setDefault(null);
    }

    /** Opens PlayerActivity with the intent and waits until the catalog's video is in the toolbar. */
    static ActivityController<PlayerActivity> play(Intent intent) throws Exception {
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        Toolbar toolbar = player.get().findViewById(R.id.activity_player_toolbar);
        // A null title and an empty title both count as not yet loaded.
        waitFor(() -> toolbar.getTitle() != null && toolbar.getTitle().length() > 0);
        return player;
    }

    /** Plays one video, picks a quality under "offline" and answers the DownloadService intent that started. */
    static Intent download(String videoId, int quality) throws Exception {
        PlayerActivity player = play(new Intent().putExtra("isSingleVideo", true).putExtra("videoId", videoId)).get();
        // The click opens the quality dialog. The next line uses quality as both the list position
        // and the id, so 0 picks the first row.
        player.findViewById(R.id.offlineSecondary).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, quality, quality);
        // Only the intent is taken. Robolectric does not run the service, so the caller starts it
        // with buildService after any edits.
        return shadowOf(player).getNextStartedService();
    }

    static SQLiteDatabase downloads() {
        // Opens the database through the helper singleton that forgetSingletons clears, using the
        // fixed passphrase.
        return SQLCipherHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase("ontheweb_db_pass");
    }

    /** The number of OfflineDownloads rows where the condition holds. */
    static int count(String where, String... args) {
        // where is pasted into the SQL as it stands. Values go in through args, bound to its ?
        // marks. The finally closes the cursor even if getCount throws.
        Cursor cursor = downloads().rawQuery("SELECT * FROM OfflineDownloads WHERE " + where, args);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies one byte at a time until read gives -1, so the whole body is returned
            // whatever its length.
            for (int b; (b = in.read()) != -1; ) out.write(b);
            return out.toByteArray();
        }
    }
}
