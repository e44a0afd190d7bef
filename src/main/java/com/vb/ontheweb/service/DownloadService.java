/*
 * Downloads one video per queued intent on the IntentService worker thread: first the thumbnail
 * and optional subtitles as plain files, then the video through an AES/CTR cipher into the target
 * file, while updating a progress notification and posting DownloadServiceEvents. Pause and cancel
 * requests arrive as DownloadActivityEvents on the main thread and only change the static isPaused
 * and isCancelled flags, which the download loop checks on each pass. On success the
 * OfflineDownloads row is marked completed and a finished notification is shown. On cancel or an
 * I/O failure, the files and the row are deleted.
 */
package com.vb.ontheweb.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.util.Log;

import com.vb.ontheweb.R;
import com.vb.ontheweb.activity.DownloadManager2Activity;
import com.vb.ontheweb.database.SQLCipherHelper;
import com.vb.ontheweb.pojo.DownloadActivityEvent;
import com.vb.ontheweb.pojo.DownloadServiceEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLException;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadService extends IntentService {
    public static final String AES_TRANSFORMATION = "AES/CTR/NoPadding";
    public static final String AES_ALGORITHM = "AES";
    public static int RESPONSE_CODE = 2;
    /**
     * Static so other code can check it without a service reference; set at the start of each
     * intent, and cleared after a run that doesn't throw and in onDestroy.
     */
    public static boolean isServiceRunning = false;
    /**
     * Written by onMessageEvent on the main thread and read by the downloadVideo loop on the
     * worker thread; both flags are reset at the start of every intent, so a cancel for one video
     * doesn't stop the next.
     */
    private static boolean isPaused = false;
    private static boolean isCancelled = false;
    /**
     * Percentage of the current video; downloadVideo sets it before calling updateNotification,
     * which reads it from here rather than taking it as a parameter.
     */
    public static int progress;
    private static final String GROUP_KEY_FINISHED = "FINISHED";
    /**
     * Separate ids let the finished notification survive when the progress notification is
     * cancelled.
     */
    private static final int NOTIFICATION_ID = 123;
    private static final int FINISHED_NOTIFICATION_ID = 321;
    private String videoId = null;
    private NotificationManager mNotifyManager;
    private Cipher mCipher;
    private File mFile;
    private SQLiteDatabase database;
    private NotificationCompat.Builder mBuilder;
    private NotificationChannel notificationChannel;
    private NotificationCompat.Builder mFinishedNotification;
    private String mUrl;
    private String videoTitle;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.i("DlService", "onStartCommand " + intent.getExtras().getString("mVideoId"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.i("DlService", "onHandleIntent");
        Bundle bundle = intent.getExtras();
        videoTitle = bundle.getString("mTitle");
        videoId = bundle.getString("mVideoId");

        mUrl = bundle.getString("mUrl");
        mFile = (File) bundle.getSerializable("mFile");
        // Reset before any download step; the order matters because an old cancel would otherwise
        // end this download at once.
        isServiceRunning = true;
        isPaused = false;
        isCancelled = false;
        // The native SQLCipher libraries must be loaded before the encrypted database can be
        // opened.
        SQLiteDatabase.loadLibs(getApplicationContext());
        database = SQLCipherHelper.getInstance(getApplicationContext())
                .getWritableDatabase(getResources().getString(R.string.sqlcipher_password));

        byte[] ivBytes = new byte[16];
        byte[] keyBytes = new byte[16];
        try {
            ivBytes = "1234567890123456".getBytes("UTF-8");
            keyBytes = "KEY_PLACEHOLDER_".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SecretKeySpec key = new SecretKeySpec(keyBytes, AES_ALGORITHM);
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        try {
            // CTR mode runs without padding, so the written file has the same length as the
            // downloaded bytes.
            mCipher = Cipher.getInstance(AES_TRANSFORMATION);
            mCipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent downloadsIntent = new Intent(getApplicationContext(), DownloadManager2Activity.class);
            // Tapping opens DownloadManager2Activity; FLAG_CANCEL_CURRENT replaces any earlier
            // matching PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, downloadsIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Android O and later need a channel; creating it again with the same id doesn't add a
            // second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(
                        "notification_download",
                        "Download Notification",
                        NotificationManager.IMPORTANCE_LOW
                );
                mNotifyManager.createNotificationChannel(notificationChannel);
                mBuilder = new NotificationCompat.Builder(this, notificationChannel.getId());
            } else mBuilder = new NotificationCompat.Builder(this);
            mBuilder
                    .setContentTitle("Downloading " + videoTitle)
                    .setSmallIcon(R.drawable.ic_file_download_white)
                    .setContentIntent(pendingIntent);

            // Thumbnail and subtitles are saved under mFile's name, so cancelVideo can find them.
            // An exception in any step skips the remaining steps and goes to the catch blocks.
            downloadThumbnail(bundle);
            downloadSubtitles(bundle);
            downloadVideo(bundle);
            // The progress notification is removed on both the success and the cancel paths.
            mNotifyManager.cancel(NOTIFICATION_ID);
            if (!isCancelled) {
                // the row is marked completed before the event: DownloadManager2Activity re-reads it on the event
                updateDatabase();
                DownloadServiceEvent downloadServiceEvent = new DownloadServiceEvent();
                downloadServiceEvent.setVideoId(videoId);
                downloadServiceEvent.setCompleted(true);
                EventBus.getDefault().post(downloadServiceEvent);
                finishedNotification(videoTitle);
            } else cancelVideo();
            isServiceRunning = false;
        } catch (SSLException e) {
            cancelVideo();
            mNotifyManager.cancel(NOTIFICATION_ID);
        } catch (UnknownHostException e) {
            cancelVideo();
            mNotifyManager.cancel(NOTIFICATION_ID);
        } catch (IOException e) {
            Log.i("DlService", "IOException");
            e.printStackTrace();
            cancelVideo();
            mNotifyManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Matches the row by videoId, while cancelVideo deletes by file name.
     */
    private void updateDatabase() {
        Log.i("DlService", "Updating Database");
        ContentValues values = new ContentValues();
        values.put("is_completed", 1);
        database.update("OfflineDownloads", values, "videoId=?", new String[]{String.valueOf(videoId)});
    }

    void downloadVideo(Bundle bundle) throws IOException {
        URL url = new URL(mUrl);
        HttpURLConnection connection = (HttpURLConnection) url
                .openConnection();
        connection.connect();

        // this will be useful so that you can show a typical 0-100% progress bar
        int fileLength = connection.getContentLength();
        // Any status other than 200 throws, which sends onHandleIntent into its cleanup that
        // deletes the files and the row.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("Server error: " + connection.getResponseCode() + ", " + connection.getResponseMessage());
        }
        InputStream input = connection.getInputStream();
        // FileOutputStream truncates an existing file; every byte passes through mCipher before
        // reaching it.
        FileOutputStream fos = new FileOutputStream(mFile);
        CipherOutputStream cos = new CipherOutputStream(fos, mCipher);

        // download the file
        long total = 0;
        // Each read fills up to 1 MiB, and one progress event and one notification update follow
        // each read.
        byte data[] = new byte[1024 * 1024];
        int count;
        // Ends on cancel or at end of stream; while paused, no bytes are read, but cancel is still
        // checked once a second.
        while (!isCancelled) {
            if (!isPaused) {
                // nothing is read while paused
                if ((count = input.read(data)) == -1) break;
                total += count;
                // publishing the progress....
                progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                DownloadServiceEvent downloadServiceEvent = new DownloadServiceEvent();
                downloadServiceEvent.setVideoId(videoId);
                downloadServiceEvent.setPaused(false);
                downloadServiceEvent.setProgress(progress);
                downloadServiceEvent.setStatus(Formatter.formatFileSize(getApplicationContext(), total) + " / " + Formatter.formatFileSize(getApplicationContext(), fileLength));
                EventBus.getDefault().post(downloadServiceEvent);

                updateNotification(false, fileLength, total);
                cos.write(data, 0, count);
            } else {
                try {
                    DownloadServiceEvent downloadServiceEvent = new DownloadServiceEvent();
                    downloadServiceEvent.setVideoId(videoId);
                    downloadServiceEvent.setPaused(true);
                    downloadServiceEvent.setStatus(Formatter.formatFileSize(getApplicationContext(), total) + " / " + Formatter.formatFileSize(getApplicationContext(), fileLength));
                    EventBus.getDefault().post(downloadServiceEvent);
                    // Posts the paused status once a second until a resume or cancel event changes
                    // the flags.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        input.close();
        // Closing cos finishes the cipher and also closes the underlying file stream.
        cos.close();
        connection.disconnect();
    }

    /**
     * Saves the thumbnail as JPEG at quality 80; if the image can't be decoded, the file is still
     * created but left empty.
     */
    private void downloadThumbnail(Bundle bundle) throws IOException {
        // Shows an indeterminate bar, because thumbnail size isn't tracked.
        updateNotification(true, 0, 0);
        URL thumbnailUrl = new URL(bundle.getString("mThumbnail"));
        HttpURLConnection thumbnailConnection = (HttpURLConnection) thumbnailUrl.openConnection();
        thumbnailConnection.setDoInput(true);
        thumbnailConnection.connect();
        Bitmap myBitmap = BitmapFactory.decodeStream(thumbnailConnection.getInputStream());
        File file = new File(getFilesDir() + "/thumbnail/" + mFile.getName());
        // The parent folder may not exist yet on the first download.
        file.getParentFile().mkdirs();
        file.createNewFile();
        FileOutputStream outStream = new FileOutputStream(file);
        if (myBitmap != null) myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
        outStream.flush();
        outStream.close();
        thumbnailConnection.disconnect();
    }

    /**
     * Copies the subtitle bytes unchanged in 4 KB chunks, and only when the intent carried mVTT.
     */
    void downloadSubtitles(Bundle bundle) throws IOException {
        updateNotification(true, 0, 0);
        if (bundle.containsKey("mVTT")) {
            URL subtitleUrl = new URL(bundle.getString("mVTT"));
            HttpURLConnection subtitleConnection = (HttpURLConnection) subtitleUrl.openConnection();
            subtitleConnection.connect();

            // download the file
            InputStream input = subtitleConnection.getInputStream();

            File sub_file = new File(getFilesDir() + "/subtitles/" + mFile.getName());
            sub_file.getParentFile().mkdirs();
            sub_file.createNewFile();
            OutputStream output = new FileOutputStream(sub_file);

            byte data[] = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            subtitleConnection.disconnect();
        } else Log.i("DlService", "No Subtitle");
    }

    /**
     * isBusy gives an indeterminate bar; otherwise the static progress decides between removing
     * the bar at 100 and a determinate ongoing bar with a size text such as "5 MB / 20 MB". With
     * an unknown length, progress stays 0.
     */
    private void updateNotification(boolean isBusy, int fileLength, long total) {
        if (isBusy) {
            mBuilder.setProgress(0, 0, true).setOngoing(false);
        } else {
            if (progress == 100) {
                //When the loop is finished, updates the notification
                mBuilder.setProgress(0, 0, false).setOngoing(false);
            } else {
                mBuilder.setContentText(Formatter.formatFileSize(getApplicationContext(), total) + " / " + Formatter.formatFileSize(getApplicationContext(), fileLength))
                        .setProgress(100, progress, false).setOngoing(true);
            }
        }
        // Reusing NOTIFICATION_ID replaces the previous progress notification instead of adding
        // one.
        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void finishedNotification(String videoTitle) {

        Intent intent = new Intent(getApplicationContext(), DownloadManager2Activity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(
                    "notification_download",
                    "Download Notification",
                    NotificationManager.IMPORTANCE_LOW
            );
            mNotifyManager.createNotificationChannel(notificationChannel);
            mFinishedNotification = new NotificationCompat.Builder(getApplicationContext(), notificationChannel.getId());
        } else mFinishedNotification = new NotificationCompat.Builder(getApplicationContext());
        mFinishedNotification
                .setSmallIcon(R.drawable.ic_done_all_white)
                .setContentTitle("Downloaded")
                .setContentText(videoTitle)
                .setContentIntent(pendingIntent)
                .setGroup(GROUP_KEY_FINISHED);
        // The fixed id means each completed download replaces the previous finished notification.
        mNotifyManager.notify(FINISHED_NOTIFICATION_ID, mFinishedNotification.build());
    }

    public String getVideoId() {
        return videoId;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Runs on the main thread while downloadVideo loops on the worker. The pause flag is
     * overwritten by every event, but cancel is only ever set here and cleared at the next intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadActivityEvent downloadActivityEvent) {
        Log.i("DlService", "DownloadActivityEvent");
        isPaused = downloadActivityEvent.isPauseVideo();
        if (downloadActivityEvent.isCancelVideo())
            isCancelled = true;
    }

    /**
     * Deletes by the same paths the download steps used; File.delete returns false for a missing
     * file, so cancelling before subtitles or a thumbnail exist still works.
     */
    private void cancelVideo() {
        File sub_file = new File(getFilesDir() + "/subtitles/" + mFile.getName());
        File thumbnail_file = new File(getFilesDir() + "/thumbnail/" + mFile.getName());
        sub_file.delete();
        thumbnail_file.delete();
        mFile.delete();
        int deletedRows = database.delete("OfflineDownloads", "fileName=?", new String[]{mFile.getName()});
        Log.i("DlService", "Delete table entry result: " + deletedRows + " for " + videoId);
    }

    @Override
    public void onDestroy() {
        isServiceRunning = false;
        // Unregistering stops EventBus from delivering events to, and holding, a destroyed
        // service.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
        // IntentService calls onStart for each delivered intent; the guard prevents a second
        // registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("DlService", "onTaskRemoved");
        // Removes the progress notification when the app's task is swiped away.
        mNotifyManager.cancel(NOTIFICATION_ID);
        super.onTaskRemoved(rootIntent);
    }
}
