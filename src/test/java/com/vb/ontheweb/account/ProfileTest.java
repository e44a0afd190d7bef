/*
 * Tests ProfileActivity through the app: opening it from the drawer header after a log-in,
 * checking and saving names, picking and uploading a picture, and retrying a save that times out.
 * Native graphics mode lets Bitmap encode and decode real PNG pixels. The first test checks each
 * result on screen, through the server's users call and in files in the server's work directory.
 * The second points the app at a socket that never answers and counts the requests queued on the
 * Volley queue.
 */
package com.vb.ontheweb.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.HomeActivity;
import com.vb.ontheweb.activity.ProfileActivity;
import com.vb.ontheweb.singleton.VolleySingleton;
import com.vb.ontheweb.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/** The profile screen from the drawer header: names, their change, and a picked picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AccountTestCase {

    @Test
    public void profileShowsAndSavesTheUser() throws Exception {
        String email = email();
        String id = newUser(email, "secret12");
        logIn(email, "secret12");
        // homeOf waits until the header shows the sign-up first name in capitals.
        headerName(homeOf("ASHA")).performClick();
        ProfileActivity profile = opened(ProfileActivity.class);
        assertEquals("Asha", text(profile, R.id.first_name));
        assertEquals("Rao", text(profile, R.id.last_name));
        assertEquals(email, text(profile, R.id.email_id));

        // An emptied field is refused on the screen, so the toast is checked without waiting.
        type(profile, R.id.last_name, "");
        tap(profile, R.id.save);
        assertEquals("Fill up all the details", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.first_name, "Anita");
        type(profile, R.id.last_name, "Iyer");
        TimeZone zone = TimeZone.getDefault();
        // saved where it is afternoon: the time sent keeps its hour (24-hour clock)
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - OffsetDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            tap(profile, R.id.save);
            waitForToast("User details updated");
        } finally {
            // Restored so later tests see the real default zone.
            TimeZone.setDefault(zone);
        }
        // A new ProfileActivity shows the new surname, so the save outlasts this screen.
        assertEquals("Iyer", text(Robolectric.buildActivity(ProfileActivity.class).setup().get(), R.id.last_name));
        homeOf("ANITA");
        assertTrue(post("users", "userid", id).contains("\"name\":\"Anita\""));
        // users.json holds one user per line, and this picks the line with the new user's id.
        String user = Files.readAllLines(new File(server.workDir(), "users.json").toPath()).stream()
                .filter(line -> line.contains("\"id\":\"" + id + "\"")).findFirst().get();
        // Hour 14 or 15 allows for the hour turning during the save; a 12-hour clock would give 02
        // or 03.
        assertTrue(user, user.matches(".*\"lastupdate\":\"\\d{4}-\\d\\d-\\d\\d 1[45]:\\d\\d:\\d\\d\".*"));

        tap(profile, R.id.profile_pic);
        // The app wraps its GET_CONTENT request in a chooser, and the request itself is the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent asked = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        // A solid red 40x30 picture. PNG is lossless, so the bytes can be compared exactly later.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The resolver serves these PNG bytes for the uri, so the app decodes a real image.
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick as the result of the chooser the app started.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile_pic)).getDrawable()).getBitmap();
        // (20, 15) is the picture's centre.
        assertEquals(Color.RED, shown.getPixel(20, 15));
        waitForToast("Profile pic uploaded successfully");
        File stored = new File(server.workDir(), "pictures/" + id);
        // The server must hold exactly the picked PNG bytes.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void aSaveThatKeepsTimingOutIsSentThreeTimesThenLeftToTheUser() throws Exception {
        // The screen is built directly, so the user id is set as a log-in would set it.
        Constants.setUserId("1"); // as after a login
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        type(profile, R.id.first_name, "Asha");
        type(profile, R.id.last_name, "Rao");
        type(profile, R.id.email_id, email());
        AtomicInteger sent = new AtomicInteger();
        // each send waits 200 ms for an answer (the app's 2.5 s, shortened for the test)
        VolleySingleton.getInstance(profile).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.incrementAndGet();
                // A 200 ms timeout with 0 retries, so Volley never resends by itself; every
                // counted send is a new request the app queued.
                request.setRetryPolicy(new DefaultRetryPolicy(200, 0, 1));
            }
        });
        try (ServerSocket silent = new ServerSocket(0)) { // takes the connections, never answers
            System.setProperty("ontheweb.server", "http://127.0.0.1:" + silent.getLocalPort());
            tap(profile, R.id.save);
            // Waits for the third send.
            waitFor(() -> sent.get() >= 3);
            // Keeps the main looper running another 2 s, so a fourth send would be counted before
            // the assertions.
            for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals(3, sent.get());
        // After the third timeout the app gives up, tells the user and closes its progress dialog.
        assertEquals("slow internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
