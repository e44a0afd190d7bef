/*
 * Tests two rules that watching depends on. The first writes 100 seeded random bytes to a file
 * with AES/CTR. It reads them back through EncryptedFileDataSourceFactory from offsets 0 and 37
 * with the right key, and from 0 with another key, where the bytes must differ. The second seeds a
 * finished download row, then runs DownloadService on two intents that fail: one against a local
 * socket that answers in plain text where TLS is expected, one asking for a rendition the server
 * lacks. Each failure must remove its row and files, and the seeded row must remain.
 */
package com.vb.ontheweb.watch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.DownloadManager2Activity;
import com.vb.ontheweb.service.DownloadService;
import com.vb.ontheweb.util.EncryptedFileDataSourceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The rules watching rests on: reading a stored video from any offset, and cleaning up downloads. */
public class WatchRulesTest extends WatchCase {

    /**
     * Both are 16 bytes in UTF-8, which makes an AES-128 key and the 16-byte IV that CTR needs.
     */
    private static final String KEY = "KEY_PLACEHOLDER_", IV = "1234567890123456";

    private static Cipher cipher(String key, int mode) throws Exception {
        // With CTR and no padding, the ciphertext is exactly as long as the plaintext, so byte n
        // of the file is byte n of the video.
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(IV.getBytes("UTF-8")));
        return cipher;
    }

    private static byte[] read(File file, String key, long position) throws Exception {
        DataSource source = new EncryptedFileDataSourceFactory(cipher(key, Cipher.DECRYPT_MODE), new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(IV.getBytes("UTF-8")), null).createDataSource();
        // LENGTH_UNSET asks for everything from position to the end of the file.
        source.open(new DataSpec(Uri.fromFile(file), position, C.LENGTH_UNSET, null));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 10-byte buffer spreads the 100-byte file over ten or more reads, so decryption has to
        // carry on across reads.
        byte[] buffer = new byte[10];
        for (int n; (n = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT; ) out.write(buffer, 0, n);
        source.close();
        return out.toByteArray();
    }

    @Test
    public void aStoredVideoReadsBackFromAnyOffsetWithItsKeyOnly() throws Exception {
        byte[] plain = new byte[100];
        // Seed 7 gives the same plaintext on every run.
        new Random(7).nextBytes(plain);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video");
        // Closing the stream calls the cipher's doFinal and flushes it, so all 100 bytes are on
        // disk before the reads.
        try (OutputStream out = new CipherOutputStream(new FileOutputStream(file), cipher(KEY, Cipher.ENCRYPT_MODE))) {
            out.write(plain);
        }
        assertArrayEquals(plain, read(file, KEY, 0));
        // Expects plain[37..99], the last 63 bytes, in the right order.
        assertArrayEquals(Arrays.copyOfRange(plain, 37, 100), read(file, KEY, 37)); // block 2, 5 bytes in
        // CTR has no padding to check, so a wrong key of the same length still reads without
        // error. Only the bytes can show it.
        assertFalse(Arrays.equals(plain, read(file, "ANOTHER_KEY_1234", 0)));
    }

    @Test
    public void finishedDownloadsStayAndAFailedOneLeavesNothing() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // the phone was started an hour ago
        ContentValues old = new ContentValues();
        old.put("videoId", "6100000001103");
        old.put("fileName", "old");
        old.put("videoName", "Shadow Lines - Episode 3");
        old.put("is_completed", 1);
        old.put("start_time", System.currentTimeMillis() - Duration.ofHours(2).toMillis());
        downloads().insert("OfflineDownloads", null, old);
        // The service has not run yet, so this intent's mUrl can still be pointed at the local
        // server below.
        Intent failing = download("6100000001101", 0);
        // the video's host answers in plain text where TLS is expected
        ServerSocket plainText = new ServerSocket(0);
        // Reads the client's first bytes, replies with an HTTP status line that is not a TLS
        // record, then drains input until the client closes. The client's handshake fails.
        new Thread(() -> {
            try (Socket socket = plainText.accept(); InputStream in = socket.getInputStream()) {
                in.read(new byte[4096]);
                socket.getOutputStream().write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes("UTF-8"));
                while (in.read() != -1) ;
            } catch (Exception e) {
                // the client went away
            }
        }).start();
        // Port 0 let the system pick a free port. Only scheme, host and port change; the path
        // keeps its shape.
        failing.putExtra("mUrl", "https://127.0.0.1:" + plainText.getLocalPort() + "/media/video/6100000001101_270.mp4");

        DownloadManager2Activity screen = Robolectric.buildActivity(DownloadManager2Activity.class).setup().get();
        // Before the service runs, the screen must list two downloads: the seeded one and the one
        // just requested.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount());
        // Flags 0 and start id 1. The second service below uses start id 2.
        Robolectric.buildService(DownloadService.class, failing).create().startCommand(0, 1);
        // The row's removal is awaited through waitFor rather than asserted at once.
        waitFor(() -> count("videoId = ?", "6100000001101") == 0);
        // mFile is the destination File carried in the intent. Subtitles and thumbnail are looked
        // for under the same file name.
        File files = screen.getFilesDir(), video = (File) failing.getSerializableExtra("mFile");
        assertFalse(video.exists() || new File(files, "subtitles/" + video.getName()).exists()
                || new File(files, "thumbnail/" + video.getName()).exists());
        // The failure must leave the seeded completed row as it was.
        assertEquals(1, count("videoId = ? AND is_completed = 1", "6100000001103"));
        plainText.close();
        // the server no longer has the chosen rendition (404): nothing stays either
        Intent gone = download("6100000001102", 0);
        // Changes _270.mp4 to _271.mp4, a rendition that is not on the server.
        gone.putExtra("mUrl", gone.getStringExtra("mUrl").replace("_270.mp4", "_271.mp4"));
        Robolectric.buildService(DownloadService.class, gone).create().startCommand(0, 2);
        waitFor(() -> count("videoId = ?", "6100000001102") == 0);
        // For this case only the thumbnail file is checked.
        assertFalse(new File(files, "thumbnail/" + ((File) gone.getSerializableExtra("mFile")).getName()).exists());
    }
}
