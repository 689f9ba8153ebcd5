/*
 * Plays one video from a list of posts in a full-window ExoPlayer view and lets the user save or
 * share it. onCreate picks the list, builds the player and its listeners, and plays the item at
 * the intent's position. The list is either a single item built from intent extras or the shared
 * Constant.list. getPlayUri turns that item into the full URL that both playback and download use.
 * When playback ends the same position is loaded again, and a playback error opens a dialog whose
 * retry loads it once more. The share and download buttons set the share flag, ask for storage
 * permissions with Dexter, then run DownloadFileFromURL, which buffers the file, hands it to
 * saveVideoToGallery and then shares the saved path or shows a toast.
 */
package com.gardavik.cardsmerrychristmas.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.gardavik.cardsmerrychristmas.R;
import com.gardavik.cardsmerrychristmas.base.BaseActivity;
import com.gardavik.cardsmerrychristmas.databinding.ActivityVideoPlayBinding;
import com.gardavik.cardsmerrychristmas.model.PostResponse;
import com.gardavik.cardsmerrychristmas.util.Constant;
import com.gardavik.cardsmerrychristmas.util.Method;
import com.gardavik.cardsmerrychristmas.util.Pref;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Player.Listener and is registered with addListener(this) in onCreate; it overrides
 * none of the listener callbacks, so only the interface's default methods run for it.
 */
public class VideoPlayActivity extends BaseActivity implements Player.Listener {

    ActivityVideoPlayBinding binding;
    Activity activity;
    Pref pref;
    /**
     * Built once in onCreate with the custom user agent and shared by the DASH, HLS and
     * progressive sources that buildMediaSource creates; RTSP sources do not use it.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer simpleExoPlayer;
    /**
     * Starts false, so the single playerOrientation call in onCreate takes the parent-filling
     * branch and leaves it true.
     */
    boolean fullscreen = false;
    private ImageView fullscreenButton;
    /**
     * Shared with DownloadFileFromURL, which shows it before the download, updates its message
     * with the percentage and dismisses it when the task finishes; it is not cancelable, so the
     * user waits out the download.
     */
    ProgressDialog pb;
    /**
     * Index into dataItems taken from the "posi" extra, default 0; it is never changed after
     * onCreate, so replay, retry and download all use the same item.
     */
    int position;
    /**
     * Either a one-item list built from intent extras or the Constant.list reference itself;
     * assignment shares that list rather than copying it, so later changes made to Constant.list
     * are seen here.
     */
    List<PostResponse> dataItems = new ArrayList<>();
    /**
     * Written by DownloadFileFromURL.doInBackground on a worker thread and returned as the task
     * result.
     */
    private String path;
    /**
     * Read in onPostExecute when the task finishes, not when it starts, so the button tapped last
     * decides whether the saved file is shared or only reported with a toast.
     */
    boolean share = true;
    /**
     * Set in onStop from the player's play-when-ready state; false until the first stop, so
     * onStart on first launch does not call play.
     */
    boolean resumePlay;

    /**
     * Left empty; all setup happens in onCreate below.
     */
    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVideoPlayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Hides the status bar for the whole window so the player view can use the full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = VideoPlayActivity.this;
        pref = new Pref(activity);

        // An out-of-range value is caught further down, when getPlayUri returns null and the
        // activity finishes.
        position = getIntent().getIntExtra("posi", 0);
        Method.supportRTL(this);
        // Only the share button is hidden when the preference is off; the download button stays.
        if (!pref.isPostShare()) {
            binding.share.setVisibility(View.GONE);
        }

        // Created here so the download task can use it; nothing is shown until onPreExecute.
        pb = new ProgressDialog(activity);
        pb.setMessage("Downloading...");
        pb.setCancelable(false);
        // The "open" extra only selects this branch; its value is not read. With this one-item
        // list only position 0 yields a URL.
        if (getIntent().getStringExtra("open") != null) {
            PostResponse item = new PostResponse();
            item.setTitle(getIntent().getStringExtra("title"));
            item.setThumb(getIntent().getStringExtra("thumb"));
            item.setUrl(getIntent().getStringExtra("url"));
            dataItems.add(item);
        } else {
            dataItems = Constant.list;
        }

        pref.getbannervideo().equals(Constant.ACTIVE);

        // User agent from getUserAgent, shaped like "Dalvik/<vm version> (Linux; U; Android
        // <release>; <model> Build/<id>)".
        mediaDataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), getUserAgent());
        DefaultLoadControl loadControl = new DefaultLoadControl();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
        // Adaptive track selection lets the player switch between quality variants of adaptive
        // streams such as HLS or DASH; a progressive file has a single video track.
        simpleExoPlayer = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();

        binding.exoPlayerView.setPlayer(simpleExoPlayer);
        binding.exoPlayerView.setUseController(true);
        binding.exoPlayerView.requestFocus();

        // The listeners are added once: playVideo runs again on every replay and retry.
        simpleExoPlayer.addListener(this);
        simpleExoPlayer.addListener(new Player.Listener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Player.TimelineChangeReason int reason) {
            }

            @Override
            public void onPlaybackStateChanged(@Player.State int state) {
                // Any state other than READY, including BUFFERING and IDLE, shows the spinner;
                // READY hides it.
                if (state == Player.STATE_READY) {
                    binding.progressBar.setVisibility(View.GONE);
                } else {
                    binding.progressBar.setVisibility(View.VISIBLE);
                }
                // Ended playback reloads the same position through nextVideo, so the video loops
                // and the spinner stays up until the reload reaches READY.
                if (state == Player.STATE_ENDED) {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    nextVideo(true);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                // stop moves the player to idle so it stops loading before the dialog offers retry
                // or exit; retryLoad then sets the source and prepares again.
                simpleExoPlayer.stop();
                errorDialog();
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onCues(List<Cue> cues) {
            }
        });

        // fullscreen is false here, so this makes the player view fill its parent and hides the
        // action bar.
        playerOrientation();

        // A null result, from a position outside dataItems, ends the activity after a toast.
        String videoUrl = getPlayUri(position);
        if (videoUrl != null) {
            playVideo(Uri.parse(videoUrl));
        } else {
            Toast.makeText(this, "Invalid video URI", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Both buttons take the same path and differ only in the share flag, which onPostExecute
        // reads.
        binding.share.setOnClickListener(view -> {
            share = true;
            requestPermissionsAndDownload();
        });

        binding.download.setOnClickListener(view -> {
            share = false;
            requestPermissionsAndDownload();
        });
    }

    /**
     * Android 13 and later ask for READ_MEDIA_VIDEO; older versions ask for write and read
     * external storage.
     */
    private void requestPermissionsAndDownload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(this)
                    .withPermissions(Manifest.permission.READ_MEDIA_VIDEO)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // The three parameters are the full video URL, the item title used as
                            // file name and the extension, in the order doInBackground reads them;
                            // the thread pool executor keeps the task from queuing behind other
                            // AsyncTasks on the serial executor.
                            new DownloadFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    getPlayUri(position),
                                    dataItems.get(position).getTitle(),
                                    ".mp4");
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Only a toast is shown here; no download starts from this callback.
                            Toast.makeText(activity, "Permission not Granted", Toast.LENGTH_SHORT).show();
                        }
                    }).check();
        } else {
            Dexter.withContext(this)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            new DownloadFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    getPlayUri(position),
                                    dataItems.get(position).getTitle(),
                                    ".mp4");
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            Toast.makeText(activity, "Permission not Granted", Toast.LENGTH_SHORT).show();
                        }
                    }).check();
        }
    }

    /**
     * Replaces whatever source the player had, prepares it and starts playing once ready; called
     * from onCreate, nextVideo and retryLoad with a URL from getPlayUri.
     */
    private void playVideo(Uri uri) {
        if (uri == null) {
            Log.e("VideoPlayActivity", "Cannot play video, URI is null");
            Toast.makeText(this, "Invalid video URI", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("__playvideoUri__", "playVideo: " + uri);

        // No extension override is passed, so the content type comes from the URL itself.
        MediaSource mediaSource = buildMediaSource(uri, null);
        simpleExoPlayer.setMediaSource(mediaSource);
        simpleExoPlayer.prepare();
        simpleExoPlayer.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        // Frees the player's decoders and network resources before the activity is torn down; the
        // field is then null.
        simpleExoPlayer.release();
        simpleExoPlayer = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When started with "open", back goes to SplashActivity and this screen finishes.
        if (getIntent().getStringExtra("open") != null) {
            startActivity(new Intent(activity, SplashActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reloads the item at the unchanged position; the approach argument is not read.
     */
    private void nextVideo(boolean approach) {
        String videoUrl = getPlayUri(position);
        if (videoUrl != null) {
            playVideo(Uri.parse(videoUrl));
        } else {
            Toast.makeText(this, "Invalid video URI", Toast.LENGTH_SHORT).show();
        }
    }

    String getPlayUri(int pos) {
        if (pos >= 0 && pos < dataItems.size()) {
            // Stored url values are relative and get the video host prefix, so an item url "a.mp4"
            // becomes ".../video/a.mp4". An out-of-range position returns null, and callers must
            // handle that.
            return Constant.VIDEO_URL + dataItems.get(pos).getUrl();
        }
        Log.e("VideoPlayActivity", "Invalid position: " + pos);
        return null;
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        MediaItem item = MediaItem.fromUri(uri);
        int type;
        if (TextUtils.isEmpty(overrideExtension)) {
            type = Util.inferContentType(uri);
        } else {
            // An override such as "m3u8" becomes ".m3u8" so it is inferred like a file name;
            // callers here always pass null.
            type = Util.inferContentType("." + overrideExtension);
        }
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(item);
            case C.TYPE_RTSP:
                return new RtspMediaSource.Factory().createMediaSource(item);
            case C.TYPE_HLS:
                // Chunkless preparation lets HLS prepare from the formats the playlist declares
                // without first downloading media chunks, when the playlist gives enough
                // information.
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .setAllowChunklessPreparation(true)
                        .createMediaSource(item);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory,
                        new DefaultExtractorsFactory())
                        .createMediaSource(item);
            default:
                // Any other inferred type, such as smooth streaming, throws; the exception is not
                // caught in playVideo or its callers.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Not cancelable, so the user has to pick retry, which reloads the current item, or no, which
     * finishes the activity.
     */
    public void errorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(getString(R.string.oops));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.faild_loadvideo));
        builder.setPositiveButton(getString(R.string.retry), (dialog, which) -> retryLoad());
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> finish());
        builder.show();
    }

    /**
     * Same steps as nextVideo: rebuilds the source for the current position and prepares it again
     * after the error handler stopped the player.
     */
    public void retryLoad() {
        String videoUrl = getPlayUri(position);
        if (videoUrl != null) {
            playVideo(Uri.parse(videoUrl));
        } else {
            Toast.makeText(this, "Invalid video URI", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (resumePlay) {
            simpleExoPlayer.play();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses while the screen is hidden, and carries on in onStart if it was on.
        resumePlay = simpleExoPlayer.getPlayWhenReady();
        simpleExoPlayer.pause();
    }

    /**
     * Follows the shape of the platform's default HTTP user agent; the StringBuilder starts at 64
     * chars and grows if needed.
     */
    private String getUserAgent() {
        StringBuilder result = new StringBuilder(64);
        result.append("Dalvik/");
        result.append(System.getProperty("java.vm.version"));
        result.append(" (Linux; U; Android ");

        String version = Build.VERSION.RELEASE;
        // An empty release string falls back to "1.0".
        result.append(version.length() > 0 ? version : "1.0");

        // The device model is added only on release builds, where CODENAME is "REL", and an empty
        // model is skipped.
        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (model.length() > 0) {
                result.append("; ");
                result.append(model);
            }
        }
        String id = Build.ID;
        if (id.length() > 0) {
            result.append(" Build/");
            result.append(id);
        }
        result.append(")");
        return result.toString();
    }

    /**
     * Toggles between a 200dp-high player with system UI and action bar shown, and a
     * parent-filling player with the action bar hidden; both branches keep portrait orientation.
     */
    private void playerOrientation() {
        if (fullscreen) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The cast requires the player view's layout params to be LinearLayout params,
            // otherwise ClassCastException is thrown.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.exoPlayerView.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // Converts 200 dp to pixels: at density 2.0 the height is 400 px, at 3.0 it is 600 px.
            params.height = (int) (200 * getResources().getDisplayMetrics().density);
            binding.exoPlayerView.setLayoutParams(params);
            fullscreen = false;
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.exoPlayerView.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            binding.exoPlayerView.setLayoutParams(params);
            fullscreen = true;
        }
    }

    /**
     * Saves a video file to Movies/&lt;app name&gt; and updates the gallery.
     *
     * @param context  The application context.
     * @param video    The byte array containing the video data.
     * @param fileName The name of the file (including .mp4 extension).
     * @return The absolute path of the saved file, or null if an error occurs.
     */
    public static String saveVideoToGallery(Context context, byte[] video, String fileName) {
        File directory;
        OutputStream fos = null;
        String path = null;

        // Create directory based on Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // App-specific Movies/<app name> directory
            directory = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                    context.getString(R.string.app_name));
        } else {
            // Before Android 11 the public Movies directory is used, so the write depends on the
            // storage permissions requested before the download.
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    context.getString(R.string.app_name));
        }

        // Ensure the directory exists
        if (!directory.exists() && !directory.mkdirs()) {
            // Null tells onPostExecute through doInBackground that the save failed.
            Log.e("Method", "Failed to create directory");
            return null;
        }

        try {
            File videoFile = new File(directory, fileName);
            // Appending the separator stops a sibling such as ".../AppNameX" from passing the
            // prefix test; a file name like "../x.mp4" resolves outside the directory and is
            // rejected.
            String directoryPath = directory.getCanonicalPath() + File.separator;
            if (!videoFile.getCanonicalPath().startsWith(directoryPath)) {
                Log.e("Method", "Invalid file name");
                return null;
            }

            // Write video data to the file
            try (FileOutputStream tempFos = new FileOutputStream(videoFile)) {
                // A file with the same name is overwritten, since FileOutputStream truncates by
                // default.
                tempFos.write(video);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Save to MediaStore for Scoped Storage (Android 11+)
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_MOVIES + File.separator + context.getString(R.string.app_name));
                // IS_PENDING set to 1 hides the entry from other apps while the bytes are written;
                // it is cleared to 0 below.
                values.put(MediaStore.Video.Media.IS_PENDING, 1);

                // Insert into MediaStore
                Uri externalContentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                Uri uri = context.getContentResolver().insert(externalContentUri, values);
                // If insert returns null, only the app-specific file exists, and its path is still
                // returned.
                if (uri != null) {
                    try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                        os.write(video);
                    }
                    // Update IS_PENDING to false
                    values.clear();
                    values.put(MediaStore.Video.Media.IS_PENDING, 0);
                    context.getContentResolver().update(uri, values, null, null);
                }
                path = videoFile.getAbsolutePath(); // Use File path for intent
            } else {
                // For older Android versions, use file path
                path = videoFile.getAbsolutePath();
                // Scan the file to make it visible in MediaStore for Android 10 and below
                MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"}, null);
            }

            Log.d("Method", "Video saved and gallery updated");
        } catch (IOException e) {
            // An IOException thrown before path is assigned leaves it null, so callers see a
            // failure.
            Log.e("Method", "Error saving video", e);
        }

        return path;
    }

    /**
     * Runs on a worker thread; its parameters are the URL string, title and extension passed as
     * Objects, progress is a percent string and the result is the saved path or null. It reads and
     * writes the activity's pb, path, share and activity fields.
     */
    class DownloadFileFromURL extends AsyncTask<Object, String, String> {

        /**
         * Starts at a value no real percentage equals, so the first progress update always changes
         * the message.
         */
        private String old = "-100";
        /**
         * Set false when the task is cancelled; the read loop only logs it.
         */
        private boolean running = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.show();
            pb.setMessage("Downloading...");
            Log.v("prepare Download", "ok");
        }

        /**
         * True only when the path exists and is a directory.
         */
        public boolean dir_exists(String dir_path) {
            File file = new File(dir_path);
            return file.exists() && file.isDirectory();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            running = false;
        }

        @Override
        protected String doInBackground(Object... url) {
            // Cleared first, so a failed download can't hand on an earlier download's file.
            path = null;
            try {
                // A null URL from getPlayUri throws MalformedURLException here; it and any cast
                // error land in the catch below, so the task returns null.
                URL video_url = new URL((String) url[0]);
                String name = (String) url[1];
                String extension = (String) url[2];
                Log.e("doInBackground___", ": " + name + "___" + extension);

                URLConnection connection = video_url.openConnection();
                // Asking for identity encoding keeps the server from compressing the body, so the
                // content length matches the bytes read.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();

                int lengthOfFile = connection.getContentLength();
                // The whole video is buffered in memory because saveVideoToGallery takes a byte
                // array, so peak memory grows with file size.
                // The body is read from the same connection, and closing the stream closes it.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try (InputStream input = new BufferedInputStream(connection.getInputStream(), 8192)) {
                    byte[] data = new byte[1024];
                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // After 512,000 of 1,024,000 bytes, total * 100 / length is 50, published
                        // as "50"; the long product keeps large files from overflowing int.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        outputStream.write(data, 0, count);
                        if (!running) {
                            Log.v("v", "not running");
                        }
                    }
                }
                byte[] video = outputStream.toByteArray();
                outputStream.close();
                // The file name is title plus extension, so "Snow" and ".mp4" give "Snow.mp4";
                // saveVideoToGallery returns null for names that resolve outside its folder.
                path = saveVideoToGallery(VideoPlayActivity.this, video, name + extension);
            } catch (Exception e) {
                Log.e("Error: ", "Download failed", e);
            }

            return path;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                // Reads of 1024 bytes publish many equal percentages in a row; only a changed
                // value updates the dialog text.
                if (!progress[0].equals(old)) {
                    old = progress[0];
                    Log.v("download", progress[0] + "%");
                    pb.setMessage("Downloading... " + progress[0] + "%");
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String file_path) {
            // The dialog is dismissed whatever the result. A null path means the download or save
            // failed: a toast says so and nothing is shared.
            pb.dismiss();
            // Reaching this branch means saveVideoToGallery returned a path; the share flag then
            // decides between the chooser and a success toast.
            if (file_path != null) {
                if (share) {
                    share(file_path);
                } else {
                    Toast.makeText(activity, "Download Successfully", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Needs a FileProvider with authority "<package>.provider"; getUriForFile throws
         * IllegalArgumentException when the file lies outside the provider's configured paths. The
         * read grant lets the chosen app open the content URI.
         */
        public void share(String path) {
            Uri uri = FileProvider.getUriForFile(activity,
                    activity.getApplicationContext().getPackageName() + ".provider",
                    new File(path));
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("video/mp4");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // The chooser lists apps that accept video/mp4; if no activity can be started, a
                // toast is shown instead of a crash.
                startActivity(Intent.createChooser(share, "Share via"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
