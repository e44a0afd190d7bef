/*
 * Runs queued song downloads one intent at a time on the IntentService worker thread. Each intent
 * carries a Song: its audio is streamed through an AES/CTR cipher into files/songs/<name>.mp3,
 * then its album art is saved to files/songs/thumbnail/<name>.jpg. On success the song is marked
 * offline, saved and announced in a grouped notification. On an IO failure both files are removed.
 * Cancel arrives as a second intent, which onStartCommand turns into a volatile flag that the song
 * loop polls. The helpers share the current song and the notification builders as fields, so
 * onHandleIntent must set these before calling any of them.
 */
package com.vb.ontheweb.musicplayer.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.util.Log;

import com.vb.ontheweb.musicplayer.DownloadListener;
import com.vb.ontheweb.musicplayer.pojo.Song;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLException;

public class SongDownloaderService extends IntentService {


    /**
     * Id of the progress notification; it is cancelled on success, on each failure branch and in
     * onTaskRemoved.
     */
    private static final int NOTIFICATION_ID = 678;
    /**
     * Incremented before each "Downloaded" post, so the first song of this instance gets id 4, the
     * next 5.
     */
    int downloadedNotificationId = 3;
    int ON_GOING_DOWNLOAD = 1;
    int GROUP_ID = 2;
    private static final String GROUP_KEY_DOWNLOAD_COMPLETE = "player.music.com.musicplayer.service.GROUP_KEY_DOWNLOAD_COMPLETE";
    /**
     * Action of the intent sent by the notification's Cancel button; onStartCommand and
     * onHandleIntent both test for it.
     */
    private static final String ACTION_CANCEL = "SongDownloaderService.CANCEL";
    /**
     * Set at the start of onHandleIntent and read by every download, delete and notification
     * helper.
     */
    private Song currentSong;
    private NotificationManager notificationManager;
    public static final String AES_ALGORITHM = "AES";
    /**
     * CTR is a stream mode, so no padding is added and the stored file is exactly as long as the
     * download.
     */
    public static final String AES_TRANSFORMATION = "AES/CTR/NoPadding";
    private NotificationCompat.Builder mBuilder;
    private NotificationCompat.Builder groupBuilder;
    Thread thread;
    Intent intent;
    /**
     * Written by downloadSong and read by updateNotification.
     */
    private int progress;
    /**
     * Written on the main thread in onStartCommand and read on the worker thread in the song loop,
     * hence volatile.
     */
    private volatile boolean cancelled;
    private NotificationChannel notificationChannel;


    public SongDownloaderService() {
        super("SongDownloaderService");
    }

    /**
     * Runs on the main thread even while onHandleIntent is busy with a download, which is why the
     * flag is set here; super then queues the intent as usual.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // the notification's Cancel stops the running download now; its queued intent is then passed over
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The cancel intent waits in the queue behind the download it stopped, so nothing is left
        // to do when it arrives.
        if (ACTION_CANCEL.equals(intent.getAction())) {
            return;
        }
        // Reset for each download, so a Cancel meant for an earlier song, or one sent while idle,
        // does not abort this one.
        cancelled = false;
        currentSong = intent.getParcelableExtra("currentSong");

        notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(NOTIFICATION_SERVICE);

        // From API 26 every notification needs a channel; re-creating an existing channel with the
        // same values does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("notification_download",
                    "Download Notification", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), notificationChannel.getId());
        } else {
            mBuilder =
                    new NotificationCompat.Builder(getApplicationContext());
        }

        // This only configures the builder; nothing is shown until the first song chunk is posted.
        initialNotification();
        // The song is marked offline and saved only after both files are written, so a failure in
        // either leaves the record as it was.
        try {
            downloadSong();
            downloadThumbnail();
            currentSong.setOffline(true);
            Song.update(currentSong);
            if (downloadListener != null) {
                downloadListener.onComplete();
            }
            downloadCompleteNotification();
            notificationManager.cancel(NOTIFICATION_ID);

        } catch (SSLException e) {
            notificationManager.cancel(NOTIFICATION_ID);
            deleteSong();
        } catch (UnknownHostException e) {
            notificationManager.cancel(NOTIFICATION_ID);
            deleteSong();
        } catch (IOException e) {
            e.printStackTrace();
            // a partial file would pass for a downloaded song
            notificationManager.cancel(NOTIFICATION_ID);
            deleteSong();
        }
    }

    /**
     * Streams the album art unencrypted in 1 KB chunks. Before any file is created, the name is
     * checked with isInside: a name like "../x" resolves outside the thumbnail folder and throws.
     * Unlike the song loop, this loop does not poll the cancel flag.
     */
    private void downloadThumbnail() throws IOException {
        URL url = new URL(currentSong.getAlbumArtUrl());
        long downloaded = 0;

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.connect();

        InputStream inputStream = connection.getInputStream();


        File thumbnailDir = new File(new File(this.getFilesDir(), "songs"), "thumbnail");
        File file = new File(thumbnailDir, currentSong.getSimpleName() + ".jpg");
        if (!isInside(thumbnailDir, file)) {
            throw new IOException("Invalid file name: " + currentSong.getSimpleName());
        }
        file.getParentFile().mkdirs();

        file.createNewFile();

        int fileLength = connection.getContentLength();
        FileOutputStream outputStream = new FileOutputStream(file);

        byte[] data = new byte[1024];

        int len = 0;

        while ((len = inputStream.read(data)) != -1) {
            downloaded += len;
            outputStream.write(data, 0, len);
            if (downloadListener != null) {
                downloadListener.onProgress(true, 0);
            }
            updateNotification(true, fileLength, downloaded);
        }
        outputStream.close();
        inputStream.close();
    }

    /**
     * Cleanup after a failed download, so either file may be missing; delete then just returns
     * false. A path that escapes its folder is never deleted.
     */
    public void deleteSong() {
        File songsDir = new File(this.getFilesDir(), "songs");
        File thumbnailDir = new File(songsDir, "thumbnail");
        File fileMp3 = new File(songsDir, currentSong.getSimpleName() + ".mp3");
        File fileJPG = new File(thumbnailDir, currentSong.getSimpleName() + ".jpg");
        if (isInside(songsDir, fileMp3)) {
            fileMp3.delete();
        }
        if (isInside(thumbnailDir, fileJPG)) {
            fileJPG.delete();
        }

    }

    /**
     * True only when the canonical path of file lies strictly below base. Canonical paths resolve
     * "..", and the appended separator rejects base itself and siblings that share its prefix,
     * such as files/songs2/a.mp3 against files/songs. A resolution error counts as outside.
     */
    private static boolean isInside(File base, File file) {
        try {
            return file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Streams the audio in 1 KB chunks through a CipherOutputStream. Each chunk first polls the
     * cancel flag, then updates progress, the listener and the notification. Every exception is
     * printed and rethrown, so onHandleIntent decides on cleanup.
     */
    private void downloadSong() throws IOException {
        URL mp3URL = null;
        try {
            mp3URL = new URL(currentSong.getFileUrl());
            long downloaded = 0;

            HttpURLConnection connection = (HttpURLConnection) mp3URL.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream inputStream = connection.getInputStream();


            File songsDir = new File(this.getFilesDir(), "songs");
            File songFile = new File(songsDir, currentSong.getSimpleName() + ".mp3");
            if (!isInside(songsDir, songFile)) {
                throw new IOException("Invalid file name: " + currentSong.getSimpleName());
            }
            songFile.getParentFile().mkdirs();

            songFile.createNewFile();

            FileOutputStream outputStream = new FileOutputStream(songFile);
            int fileLength = connection.getContentLength();

            byte[] data = new byte[1024];
            int len = 0;

            Cipher cipher = initializeCipher();

            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);

            while ((len = inputStream.read(data)) != -1) {
                // Checked before the chunk is written; the short file is then removed by
                // deleteSong in the caller.
                if (cancelled) {
                    throw new IOException("Download cancelled");
                }
                downloaded += len;
                // downloaded is a long, so downloaded * 100 cannot overflow. For example,
                // 2,621,440 of 5,242,880 bytes gives 50. When the server sends no length (-1), the
                // bar stays at 0.
                progress = fileLength > 0 ? (int) ((downloaded * 100) / fileLength) : 0;
                cipherOutputStream.write(data, 0, len);
                if (downloadListener != null) {
                    downloadListener.onProgress(false, progress);
                }
                // Posted for every chunk; setOnlyAlertOnce keeps the repeated updates silent.
                updateNotificationProgress(progress);
            }
            // Closing the cipher stream finishes the cipher and closes the underlying file stream
            // as well.
            cipherOutputStream.flush();
            cipherOutputStream.close();
            inputStream.close();

            outputStream.flush();
            outputStream.close();

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // a failed song must reach onHandleIntent, or it is marked offline with no file
            throw e;
        }
    }

    /**
     * A fresh cipher is built for each song, so each file starts from the same IV. Key and IV must
     * both be 16 bytes. Any setup exception is printed and null is returned.
     */
    private Cipher initializeCipher() {
        Cipher cipher = null;
        try {
            byte[] iv = "1234567890123456".getBytes("UTF-8");
            byte[] key = "0123456789012345".getBytes("UTF-8");

            SecretKeySpec keySpec = new SecretKeySpec(key, AES_ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher = Cipher.getInstance(AES_TRANSFORMATION);
            // In CTR mode both directions XOR the data with the same keystream, so DECRYPT_MODE
            // produces the same bytes ENCRYPT_MODE would.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return cipher;
    }


    /**
     * The group summary is posted only the first time this runs in this service instance. Each
     * song then gets its own "Downloaded" notification under the same group key. The two branches
     * differ only in the channel id.
     */
    private void downloadCompleteNotification() {

        if (groupBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                groupBuilder = new NotificationCompat.Builder(getApplicationContext(), notificationChannel.getId())
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle("Download Complete")
                        .setContentText("Done downloading")
                        .setGroupSummary(true)
                        .setGroup(GROUP_KEY_DOWNLOAD_COMPLETE)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText("Character"));
                notificationManager.notify(GROUP_ID, groupBuilder.build());
            } else {
                groupBuilder = new NotificationCompat.Builder(this.getApplicationContext())
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle("Download Complete")
                        .setContentText("Done downloading")
                        .setGroupSummary(true)
                        .setGroup(GROUP_KEY_DOWNLOAD_COMPLETE)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText("Character"));
                notificationManager.notify(GROUP_ID, groupBuilder.build());

            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), notificationChannel.getId())
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(currentSong.getTitle())
                    .setContentText("Downloaded")
                    .setGroup(GROUP_KEY_DOWNLOAD_COMPLETE);
            downloadedNotificationId++;
            notificationManager.notify(downloadedNotificationId, builder.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext())
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(currentSong.getTitle())
                    .setContentText("Downloaded")
                    .setGroup(GROUP_KEY_DOWNLOAD_COMPLETE);
            downloadedNotificationId++;
            notificationManager.notify(downloadedNotificationId, builder.build());
        }
    }

    /**
     * The Cancel action's PendingIntent starts this service with ACTION_CANCEL; setComponent makes
     * the intent explicit. The bar stays indeterminate until the first percentage arrives.
     */
    private void initialNotification() {
        ComponentName service = new ComponentName(this, SongDownloaderService.class);
        Intent cancelLoading = new Intent(ACTION_CANCEL);
        cancelLoading.setComponent(service);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, cancelLoading, 0);
        mBuilder.setContentTitle("Download")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Cancel", pendingIntent)
                .setOnlyAlertOnce(true);
        mBuilder.setProgress(100, 0, true);

    }

    /**
     * Called only from the thumbnail loop with isThumbnail true, which switches the bar to
     * indeterminate. The other branch shows formatted bytes against the total, or clears the bar
     * at 100.
     */
    private void updateNotification(boolean isThumbnail, int contentLength, long downloaded) {
        if (isThumbnail) {
            mBuilder.setProgress(0, 0, true).setOngoing(false);
        } else {
            if (progress == 100) {
                mBuilder.setProgress(0, 0, false).setOngoing(false);
            } else {
                mBuilder.setContentText(Formatter.formatFileSize(getApplicationContext(), downloaded)
                        + " / " + Formatter.formatFileSize(getApplicationContext(), contentLength))
                        .setProgress(100, progress, false).setOngoing(true);
            }
        }
    }

    /**
     * Notifying again with NOTIFICATION_ID replaces the shown notification in place.
     */
    private void updateNotificationProgress(int progress) {
        mBuilder.setContentTitle(currentSong.getTitle())
                .setContentText(progress + "%").setProgress(100, progress, false);
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }


    private void cancelNotification() {

        Log.i("Downloader", "Viola");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(NOTIFICATION_ID);
            }
        });
    }


    /**
     * Read on the worker thread; null means no callbacks.
     */
    DownloadListener downloadListener;

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Removes the progress notification when the app's task is swiped away.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        notificationManager.cancel(NOTIFICATION_ID);
        super.onTaskRemoved(rootIntent);
    }

}
