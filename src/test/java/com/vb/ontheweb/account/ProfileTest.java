package com.vb.ontheweb.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.HomeActivity;
import com.vb.ontheweb.activity.ProfileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/** Job 8: the profile screen from the drawer header: names, their change, and a picked picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AccountTestCase {

    @Test
    public void profileShowsAndSavesTheUser() throws Exception {
        String email = email();
        String id = newUser(email, "secret12");
        logIn(email, "secret12");
        headerName(homeOf("ASHA")).performClick();
        ProfileActivity profile = opened(ProfileActivity.class);
        assertEquals("Asha", text(profile, R.id.first_name));
        assertEquals("Rao", text(profile, R.id.last_name));
        assertEquals(email, text(profile, R.id.email_id));

        type(profile, R.id.last_name, "");
        tap(profile, R.id.save);
        assertEquals("Fill up all the details", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.first_name, "Anita");
        type(profile, R.id.last_name, "Rao");
        tap(profile, R.id.save);
        homeOf("ANITA");
        assertTrue(post("users", "userid", id).contains("\"name\":\"Anita\""));

        tap(profile, R.id.profile_pic);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent asked = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile_pic)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(20, 15));
        waitForToast("Profile pic uploaded successfully");
        File stored = new File(server.workDir(), "pictures/" + id);
        assertArrayEquals(png.toByteArray(), java.nio.file.Files.readAllBytes(stored.toPath()));
    }
}
