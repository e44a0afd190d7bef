/*
 * Lists offline downloads kept in an encrypted SQLCipher table and lets the user play, pause,
 * resume, cancel or delete them. On create it opens the database and removes the rows and files of
 * unfinished downloads started before the current boot. It then fills the list with unfinished
 * rows started since boot (oldest first), followed by completed rows (newest first). Pause, resume
 * and cancel go out as DownloadActivityEvent posts on the default EventBus. DownloadServiceEvent
 * posts come back on the main thread and update the matching row's status, progress and buttons.
 * The activity is subscribed from onStart until onDestroy.
 */
package com.vb.ontheweb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vb.ontheweb.R;
import com.vb.ontheweb.adapter.OfflineVideoAdapter;
import com.vb.ontheweb.database.SQLCipherHelper;
import com.vb.ontheweb.pojo.DownloadActivityEvent;
import com.vb.ontheweb.pojo.DownloadServiceEvent;
import com.vb.ontheweb.pojo.OfflineVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadManager2Activity extends AppCompatActivity {
    public static int RESPONSE_CODE = 1;
    RecyclerView recyclerView;
    /**
     * Backing list for the adapter. updateList clears and refills this same instance, so the
     * adapter only shows changes after a notify call.
     */
    List<OfflineVideo> videoList = new ArrayList<>();
    private SQLiteDatabase database;
    private OfflineVideoAdapter offlineVideoAdapter;
    private Toolbar toolbar;
    /**
     * Wall-clock moment of the last boot in milliseconds. Each row's start_time is compared
     * against it to tell downloads begun before this boot from those begun after.
     */
    private long bootTime;
    /**
     * Static, so it lives beyond one activity instance. It holds the id of the download last
     * reported by a DownloadServiceEvent.
     */
    private static String onGoingVideoId = "";
    /**
     * Set by the pause and play buttons and cleared whenever a different video id is reported. It
     * decides whether a progress event shows the play icon or the progress bar.
     */
    private static boolean isOngoingPaused;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager2);
        //calculating phone boot time
        bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        // The SQLCipher native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(this);
        // The database is decrypted with the password from string resources; every later query in
        // this class uses this handle.
        database = SQLCipherHelper.getInstance(this).getWritableDatabase(getResources().getString(R.string.sqlcipher_password));

        //deleting incomplete downloads
        deleteInCompleteVideos();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        offlineVideoAdapter = new OfflineVideoAdapter(videoList);
        recyclerView.setAdapter(offlineVideoAdapter);
        // The adapter must be bound to the RecyclerView before setEmptyView(int), which inflates
        // its layout into the bound view. The empty layout shows while the list has no rows.
        offlineVideoAdapter.bindToRecyclerView(recyclerView);
        offlineVideoAdapter.setEmptyView(R.layout.adapter_empty_view_2);

        setClickListeners();
        // Runs after the listeners are set so the first load already responds to taps.
        updateList();
        initToolbar();

    }

    private void setClickListeners() {
        offlineVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A title without the word "Episode" counts as a song. Both branches open the same
                // player with the same file name and title, and differ only in the VideoName
                // extra. For example, "Episode 3" sends "Episode".
                if (!videoList.get(position).getTitle().contains("Episode")) //its a song
                {

                    Intent mIntent = new Intent(DownloadManager2Activity.this, OfflineVideoPlayerActivity.class);
                    mIntent.putExtra("mFileName", videoList.get(position).getFileName());
                    mIntent.putExtra("VideoName", "Song");
                    mIntent.putExtra("Title", videoList.get(position).getTitle());
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(DownloadManager2Activity.this, OfflineVideoPlayerActivity.class);
                    mIntent.putExtra("mFileName", videoList.get(position).getFileName());
                    mIntent.putExtra("VideoName", "Episode");
                    mIntent.putExtra("Title", videoList.get(position).getTitle());
                    startActivity(mIntent);
                }
            }
        });
        //for ItemChild onClick
        offlineVideoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatches on which child view inside the row was tapped.
                switch (view.getId()) {
                    case R.id.cancel:
                        // The cancel event carries no video id, so the receiver acts on whatever
                        // download it is running. Here the row only leaves the in-memory list; the
                        // table and files are left untouched.
                        DownloadActivityEvent event = new DownloadActivityEvent();
                        event.setCancelVideo(true);
                        EventBus.getDefault().post(event);
                        View progressBar = adapter.getViewByPosition(recyclerView, position, R.id.progress_bar);
                        progressBar.setVisibility(View.GONE);
                        adapter.getData().remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.pause:
                        // Hides the tapped pause button and records the paused state. The next
                        // progress event then shows the play icon instead of the bar.
                        DownloadActivityEvent pauseEvent = new DownloadActivityEvent();
                        pauseEvent.setPauseVideo(true);
                        EventBus.getDefault().post(pauseEvent);
                        view.setVisibility(View.GONE);
                        isOngoingPaused = true;
                        break;
                    case R.id.play:
                        // Resume sends a pause event with false. Progress events then restore the
                        // pause button and bar.
                        DownloadActivityEvent playEvent = new DownloadActivityEvent();
                        playEvent.setPauseVideo(false);
                        EventBus.getDefault().post(playEvent);
                        View playIcon = adapter.getViewByPosition(recyclerView, position, R.id.play);
                        playIcon.setVisibility(View.GONE);
                        isOngoingPaused = false;
                        break;
                    case R.id.delete:
                        deleteVideo(position);
                        break;
                }
            }
        });
    }

    private void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.offlline_downloads_toolbar);
        // Makes the toolbar the action bar, so the getSupportActionBar calls below act on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Offline Downloads");

        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which goes back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    private void deleteInCompleteVideos() {
        // Selects unfinished rows whose start_time is earlier than bootTime. These are downloads
        // cut off by a reboot that can no longer be running.
        String selectQuery = "SELECT * FROM "
                + "OfflineDownloads"
                + " WHERE "
                + "is_completed"
                + " = "
                + 0
                + " AND start_time < "
                + bootTime
                + " ORDER BY "
                + "id"
                + " ASC";
        Cursor dCursor = database.rawQuery(selectQuery, null);
        Log.i("Corvin", "Incomplete Downloads " + dCursor.getCount());
        if (dCursor.moveToFirst()) {
            Log.i("Corvin", "Removing Incomplete downloads");
            do {
                // The video is stored under its file name in the files directory. Subtitles and
                // thumbnail use the same name in the subtitles and thumbnail subfolders. All three
                // files are removed, then the row is removed by videoId.
                String fileName = dCursor.getString(dCursor.getColumnIndex("fileName"));
                File vFile = new File(getFilesDir(), fileName);
                File sFile = new File(getFilesDir() + "/subtitles/" + fileName);
                File tFile = new File(getFilesDir() + "/thumbnail/" + fileName);
                vFile.delete();
                sFile.delete();
                tFile.delete();
                database.delete("OfflineDownloads", "videoId=?", new String[]{dCursor.getString(dCursor.getColumnIndex("videoId"))});
                // The exists flags print false for each file that is now gone.
                Log.i("Corvin", "Removing: " + fileName + " " + vFile.exists() + sFile.exists() + tFile.exists());
            } while (dCursor.moveToNext());
        }
        dCursor.close();
    }

    private void deleteVideo(int position) {
        // Ignores a position past the end of the list.
        if (position < offlineVideoAdapter.getData().size()) {
            final String videoId = offlineVideoAdapter.getData().get(position).getVideoId();
            // videoId is passed as a bound argument rather than joined into the SQL.
            Cursor cursor = database.rawQuery("SELECT * FROM OfflineDownloads WHERE videoId = ?;", new String[]{videoId});
            // Files, row and list entry are removed only when the table still holds a matching
            // row.
            if (cursor.moveToFirst()) {
                String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                File vFile = new File(getFilesDir(), fileName);
                File sFile = new File(getFilesDir() + File.separator + "subtitles" + File.separator + fileName);
                File tFile = new File(getFilesDir() + File.separator + "thumbnail" + File.separator + fileName);
                vFile.delete();
                sFile.delete();
                tFile.delete();
                database.delete("OfflineDownloads", "videoId=?", new String[]{videoId});
                offlineVideoAdapter.notifyItemRemoved(position);
                offlineVideoAdapter.getData().remove(position);
            }
            cursor.close();
        }
    }


    /**
     * Rebuilds the whole list from the database in two passes, so row positions change whenever
     * this runs.
     */
    void updateList() {
        videoList.clear();
        // First pass: unfinished downloads started since this boot, in ascending id order.
        String selectQuery = "SELECT * FROM "
                + "OfflineDownloads"
                + " WHERE "
                + "is_completed"
                + " = "
                + 0
                + " AND start_time > "
                + bootTime
                + " ORDER BY "
                + "id"
                + " ASC";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {


            do {

                OfflineVideo offlineVideo = new OfflineVideo();

                offlineVideo.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
                offlineVideo.setTitle(cursor.getString(cursor.getColumnIndex("videoName")));
                offlineVideo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                // This query returns only is_completed = 0, so every row here is marked as
                // downloading.
                if (cursor.getInt(cursor.getColumnIndex("is_completed")) == 0) {
                    offlineVideo.setDownloading(true);

                } else {
                    offlineVideo.setDownloading(false);
                }


                videoList.add(offlineVideo);


            }
            while (cursor.moveToNext());

        }
        cursor.close();


        // Second pass: every completed download, newest id first, placed after the active ones.
        String completedQuery = "SELECT * FROM "
                + "OfflineDownloads"
                + " WHERE "
                + "is_completed"
                + " = "
                + 1
                + " ORDER BY "
                + "id"
                + " DESC";
        Cursor dCursor = database.rawQuery(completedQuery, null);

        if (dCursor.moveToFirst()) {

            do {

                OfflineVideo offlineVideo = new OfflineVideo();

                offlineVideo.setVideoId(dCursor.getString(dCursor.getColumnIndex("videoId")));
                offlineVideo.setTitle(dCursor.getString(dCursor.getColumnIndex("videoName")));
                offlineVideo.setFileName(dCursor.getString(dCursor.getColumnIndex("fileName")));
                // Only is_completed = 1 rows reach here, so downloading is always set to false.
                if (dCursor.getInt(dCursor.getColumnIndex("is_completed")) == 0) {
                    offlineVideo.setDownloading(true);

                } else {
                    offlineVideo.setDownloading(false);
                }


                videoList.add(offlineVideo);


            }
            while (dCursor.moveToNext());

        }
        dCursor.close();

        // One full refresh after both passes redraws the list with its new order.
        offlineVideoAdapter.notifyDataSetChanged();
    }

    /**
     * Delivered on the main thread, so the row views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadServiceEvent event) {

        // Walks every row looking for the one whose videoId matches the event.
        for (int i = 0; i < offlineVideoAdapter.getData().size(); i++) {
            OfflineVideo offlineVideo = offlineVideoAdapter.getData().get(i);
            // A report for a new video id makes it the ongoing one and clears the paused flag, so
            // a newly started download is not shown as paused.
            if (!event.getVideoId().equals(onGoingVideoId)) {
                onGoingVideoId = event.getVideoId();
                isOngoingPaused = false;
            }
            if (!offlineVideo.getVideoId().equals(event.getVideoId())) {
                continue;
            }
            // On completion the list is reloaded from the database. The row at this index then
            // switches to the delete button, with cancel, status, bar and pause hidden.
            if (event.isCompleted()) {
                updateList();
                View delete = offlineVideoAdapter.getViewByPosition(recyclerView, i, R.id.delete);
                // a row scrolled off screen has no views: it is bound from the list when it shows
                if (delete == null) continue;
                delete.setVisibility(View.VISIBLE);
                View cancel = offlineVideoAdapter.getViewByPosition(recyclerView, i, R.id.cancel);
                cancel.setVisibility(View.GONE);
                View status = offlineVideoAdapter.getViewByPosition(recyclerView, i, R.id.status);
                status.setVisibility(View.GONE);
                View bar = offlineVideoAdapter.getViewByPosition(recyclerView, i, R.id.progress_bar);
                bar.setVisibility(View.GONE);
                View pauseIcon = offlineVideoAdapter.getViewByPosition(recyclerView, i, R.id.pause);
                pauseIcon.setVisibility(View.GONE);
            } else {

                View closeIcon = offlineVideoAdapter.getViewByPosition(recyclerView, i, R.id.cancel);
                // A row scrolled off screen has no views to update, so it is skipped.
                if (closeIcon == null) continue;
                closeIcon.setVisibility(View.VISIBLE);
                View status = offlineVideoAdapter.getViewByPosition(recyclerView, i, R.id.status);
                status.setVisibility(View.VISIBLE);
                TextView statusText = (TextView) offlineVideoAdapter.getViewByPosition(recyclerView, i, R.id.status);
                statusText.setText(event.getStatus());
                // While paused, only the play icon is shown. Otherwise play is hidden and pause,
                // the bar and the event's progress value are shown.
                if (isOngoingPaused) {
                    View playIcon = offlineVideoAdapter.getViewByPosition(recyclerView, i, R.id.play);
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    View play = offlineVideoAdapter.getViewByPosition(recyclerView, i, R.id.play);
                    play.setVisibility(View.GONE);
                    View pauseIcon = offlineVideoAdapter.getViewByPosition(recyclerView, i, R.id.pause);
                    pauseIcon.setVisibility(View.VISIBLE);
                    ProgressBar progressBar = (ProgressBar) offlineVideoAdapter.getViewByPosition(recyclerView, i, R.id.progress_bar);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(event.getProgress());
                }

            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unregistering happens only in onDestroy, so onStart can run again after onStop while
        // still registered. The check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
