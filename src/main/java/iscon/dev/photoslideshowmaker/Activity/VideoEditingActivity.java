/*
 * Turns the photos listed in ListPhotoDragDropActivity.photoPaths into an MP4 slideshow. The user
 * picks the seconds per photo, a colour filter, a theme frame, stickers and a music track. A
 * background thread previews the photos one by one on previewImage, steered by the shared fields
 * playing, currentSlide and slideDuration, while a MediaPlayer plays the track and a Handler chain
 * keeps the audio seek bar and time label current. Edits are stored as flags and indexes, not as
 * changed images; on Done, VideoCreationTask replays them on every photo at 640×640, saves
 * numbered frames and has MediaUtils encode them, with or without audio. Music returns through
 * activity results into the static audioPath and is loaded in onResume; after the saved video is
 * confirmed the screen opens MycreationActivity, wipes working folders and ends the process.
 */
package iscon.dev.photoslideshowmaker.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import info.hoang8f.android.segmented.SegmentedGroup;

import iscon.dev.photoslideshowmaker.EditFinishListener;
import iscon.dev.photoslideshowmaker.R;
import iscon.dev.photoslideshowmaker.aaaaaaaaaa.gcm.MyApplication;
import iscon.dev.photoslideshowmaker.adapter.StickerAdapter;
import iscon.dev.photoslideshowmaker.adapter.ThemeAdapter;
import iscon.dev.photoslideshowmaker.adapter.ThemeOverallAdapter;
import iscon.dev.photoslideshowmaker.filters.EffectItem;
import iscon.dev.photoslideshowmaker.filters.ImageFilters;
import iscon.dev.photoslideshowmaker.media.MediaUtils;
import iscon.dev.photoslideshowmaker.ringtoneCutter.RingEditActivity;
import iscon.dev.photoslideshowmaker.ringtoneCutter.RingtoneState;
import iscon.dev.photoslideshowmaker.sticker.StickerView;
import iscon.dev.photoslideshowmaker.utils.CommonDefaults;
import iscon.dev.photoslideshowmaker.utils.cache.CacheCleaner;
import iscon.dev.photoslideshowmaker.view.HorizontalListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * VideoEditingActivity allows to create new video from selected images
 */
public class VideoEditingActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set to true just before MycreationActivity is opened after a video is confirmed; being
     * static, it keeps its value across instances of this screen.
     */
    public static boolean openedCreations = false;
    /**
     * Path of the attached music track; non-null means audio is attached. It is filled from picker
     * results, read by onResume, the add-audio button and the creation task, and cleared on back,
     * on removal, on a failed load and after a video is created.
     */
    public static String audioPath;

    /**
     * Reset to false in onCreate and set to true when the user confirms the success dialog after
     * saving.
     */
    public static boolean videoSaved;
    public ImageView backPreviewButton, backButton, doneButton, videoPlayButton, previewImage,
            stickerButton, positionButton, themeButton, themeImage, closeButton, timerButton, tempImage, addImageButton;
    public TextView timerLabel, filterLabel, musicLabel, themeLabel, stickerLabel, positionLabel;
    public RadioButton customRadio;
    FrameLayout previewFrame;
    LinearLayout previewHeader;
    RelativeLayout musicSeekLayout;
    ArrayList<EffectItem> effectItems;
    ImageView filterButton;
    HorizontalListView effectList;
    GridView themeGrid;
    SeekBar audioSeekBar2;
    LinearLayout slideImageLayout, filterLayout;
    SweetAlertDialog progressDialog;
    /**
     * Length of the preview in whole seconds, photo count times slideDuration; the pause branch of
     * the play button turns it into milliseconds for the seek bar.
     */
    float durationSeconds;
    /**
     * Index of the photo the preview loop shows next; it is written by the background thread and
     * read on the main thread inside posted runnables.
     */
    private int currentSlide = 1;
    /**
     * playing is the preview loop's condition; the other flags record which edits renderFrames
     * must replay on every photo.
     */
    private boolean playing = true, stickerApplied, effectApplied, themeApplied, frameApplied;
    private ImageView audioPlayButton;
    /**
     * Seconds each photo stays on screen, used by both the preview loop and the encoder; set by
     * the radio group (1 to 4) or the custom TimeDialog.
     */
    private int slideDuration = 2;
    private TextView videoDurationLabel, audioTitle, durationLabel;
    private LinearLayout musicPlayerLayout, musicBar, headerBar, bottomBar;
    private ThemeAdapter effectAdapter;
    private Bitmap outputBitmap = null, decodedBitmap = null, scaledBitmap = null, themeBitmap = null, scaledTheme = null, stickerBitmap = null,
            scaledSticker = null;
    /**
     * audioStartSeconds is the offset into the track, in whole seconds, at which the encoded audio
     * begins; it is taken from the audio seek bar when creation starts.
     */
    private int audioStartSeconds, currentPosition;
    private ImageView musicButton, addAudioButton;
    private SegmentedGroup segmentedGroup;
    /**
     * The running preview loop; startSlideshow interrupts the old one before starting a new one,
     * and onDestroy interrupts it.
     */
    private Thread slideshowThread;
    /**
     * Latest progress runnable posted by updateAudioProgress, kept so onDestroy can remove it from
     * the handler.
     */
    private Runnable timeUpdater;
    private LinearLayout imageEditLayout, themeLayout;
    private SeekBar videoSeekBar, audioSeekBar;
    private int audioDuration;
    private Dialog waitDialog;
    final Context activityContext = this;
    /**
     * Request code for the file-based audio pick handled in onActivityResult; the song screen uses
     * 112 instead.
     */
    private int audioRequestCode = 1;
    private StickerAdapter stickerAdapter;

    /**
     * effectIndex is the position tapped in the effect list (0 to 18) and is replayed in
     * renderFrames; themeIndex is the position in themeFrames of the chosen frame.
     */
    private int effectIndex, themeIndex;
    private ArrayList<Integer> themeFrames;

    private EditText secondsInput;
    /**
     * Drawable ids offered in the sticker grid; grid position maps straight to an id here.
     */
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Counts taps on the video play button; odd means play, even means pause, and the preview loop
     * decrements it when the last photo shows.
     */
    private int playClicks = 0;
    /**
     * Stickers currently on previewFrame, in the order kept by onBringToFront.
     */
    private ArrayList<View> stickerViews;
    /**
     * Makes renderFrames save the first photo one extra time, under index 0.
     */
    private boolean saveFirstFrame;
    /**
     * Distance between the finger's raw position and the view's margins, recorded on touch-down so
     * a drag moves the view without jumping.
     */
    private int touchOffsetX, touchOffsetY;
    private InterstitialAd interstitialAd;

    /**
     * Replaced by a new player on every loadAudio; released on remove, on reload and in onDestroy.
     */
    private MediaPlayer audioPlayer = new MediaPlayer();
    /**
     * Created with the activity, so it posts to the main thread's looper; progress updates touch
     * views and must run there.
     */
    private final Handler handler = new Handler();
    private StickerView selectedSticker;


    /**
     * previewPlaying is true while the full-screen music preview is showing; back then only leaves
     * the preview.
     */
    private boolean previewPlaying = false, audioChanged = false;
    /**
     * Takes the current sticker out of edit mode; Done calls it before frames are rendered.
     */
    EditFinishListener editFinishListener = new EditFinishListener() {
        @Override
        public void onEditFinished() {
            if (selectedSticker != null)
                selectedSticker.setInEdit(false);
        }
    };

    /**
     * Sets each photo's URI in turn, so the last photo ends up on previewImage; onCreate replaces
     * it with the first photo right after. An empty list only shows a toast here.
     */
    private void loadSelectedPhotos() {

        for (String path : ListPhotoDragDropActivity.photoPaths) {
            previewImage.setImageURI(Uri.parse(path));
        }
        if (ListPhotoDragDropActivity.photoPaths.size() >= 1) {
            previewImage.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "select multiple image", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs after the saved video is confirmed. It empties photoDirectory and its temp subfolder,
     * asks the media scanner to rescan, resets the static selection state in CommonDefaults and
     * MyApplication, clears the cache, and then ends the process with System.exit.
     */
    private void clearAndExit() {
        File folder = new File(CommonDefaults.photoDirectory);
        if (folder.exists()) {
            // listFiles returns null on an I/O error, hence the check; only the entries directly
            // inside are deleted, and folder.delete succeeds only once the folder is empty.
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            folder.delete();
            // From KitKat on, a scan request for the folder is sent; older versions get the
            // media-mounted broadcast, which asks the scanner to go over storage again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(CommonDefaults.photoDirectory);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + CommonDefaults.photoDirectory)));
            }
        }

        File tempFolder = new File(CommonDefaults.photoDirectory + "/temp");
        if (tempFolder.exists()) {
            File[] files = tempFolder.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            tempFolder.delete();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(CommonDefaults.photoDirectory);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + CommonDefaults.photoDirectory)));
            }
        }

        // These statics outlive the activity inside the process, so they are reset to empty values
        // along with the files.
        CommonDefaults.albums = null;
        CommonDefaults.slides = null;
        CommonDefaults.imagePaths = null;
        CommonDefaults.slideImageUris = null;
        CommonDefaults.count = 0;
        MyApplication.setSelectedCount(0);
        CacheCleaner.clear();
        System.exit(0);
        clearAppData();
    }

    /**
     * Runs the package manager's clear command for this app's package in a separate process; any
     * exception from starting it is only printed.
     */
    private void clearAppData() {
        try {
            String packageName = this.getPackageName();
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("pm clear " + packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate. It deletes the images work folder with its contents and recreates the
     * app, images and videos folders, so frames from an earlier run do not stay next to the new
     * ones.
     */
    private void deleteWorkDirs() {
        MediaUtils.deleteRecursively(new File(MediaUtils.storageRoot + "/" + MediaUtils.appName + "/" + MediaUtils.imagesFolder));
        MediaUtils.createFolder(MediaUtils.appName);
        MediaUtils.createFolder(MediaUtils.appName + "/" + MediaUtils.imagesFolder);
        MediaUtils.createFolder(MediaUtils.appName + "/" + MediaUtils.videosFolder);
    }

    /**
     * Asks for a fresh ad; the null check allows a call before initInterstitialAd has run.
     */
    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the ad only if one has finished loading; otherwise the Done tap goes on without an ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Returns a new bitmap with the size and config of bottomBmp: bottomBmp is drawn first, then
     * topBmp on top at the origin without scaling, and neither input is changed. In renderFrames
     * both are 640×640, so the top layer covers the whole image and only its transparent pixels
     * let the bottom show.
     */
    private Bitmap overlayBitmaps(Bitmap bottomBmp, Bitmap topBmp) {
        Bitmap bmOverlay = Bitmap.createBitmap(bottomBmp.getWidth(), bottomBmp.getHeight(), bottomBmp.getConfig());
        Canvas canvas = new Canvas(bmOverlay);

        canvas.drawBitmap(bottomBmp, new Matrix(), null);
        canvas.drawBitmap(topBmp, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Creates the ad with the unit id from string resources and attaches a listener; every
     * callback forwards to the superclass.
     */
    private void initInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void b() {
                super.b();
            }

            // Besides the base call, c requests another ad so one can be ready for the next show.
            @Override
            public void c() {
                super.c();
                loadInterstitialAd();
            }

            @Override
            public void d() {
                super.d();
            }

            @Override
            public void f() {
                super.f();
            }

            @Override
            public void m_() {
                super.m_();
            }
        });
    }

    /**
     * Keeps at most one sticker in edit mode: the old selection is switched off before the new one
     * is switched on; sticker must not be null.
     */
    private void setActiveSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }

        selectedSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * While music plays, a touch seeks the player to the bar's progress and returns false, so the
     * SeekBar still handles the drag. When paused it returns true, consuming the touch so the bar
     * stays put. The listener runs before the SeekBar processes the event, so the seek uses the
     * progress from the previous event.
     */
    private boolean onAudioSeekTouch(View v) {
        if (audioPlayer.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            audioPlayer.seekTo(sb.getProgress());
            return false;
        }

        return true;
    }

    /**
     * Creates a StickerView for a drawable id, lays it over the whole previewFrame, adds it to
     * stickerViews and makes it the active sticker. Several stickers can stack, and each listener
     * closes over its own view.
     */
    private void addSticker(int id) {
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(id);

        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {
                // Removed from both the list and the frame, so renderFrames' capture of
                // previewFrame no longer draws it.
                stickerViews.remove(sticker);
                previewFrame.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView stickerView) {
                // selectedSticker is non-null here, because addSticker sets it through
                // setActiveSticker before any of these listeners can fire.
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // Only stickerViews is reordered; for [A, B, C], bringing A forward gives [B, C,
                // A], and a sticker already last is left alone. The children of previewFrame keep
                // their order in this code.
                int index = stickerViews.indexOf(stickerView);
                if (index != stickerViews.size() - 1) {
                    StickerView weiget = (StickerView) stickerViews.remove(index);
                    stickerViews.add(stickerViews.size(), weiget);
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        previewFrame.addView(sticker, params);

        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }

    /**
     * Loads the track named by MediaUtils.selectedSong.path and starts the preview with it. This
     * expects selectedSong to be filled whenever audioPath is set.
     */
    private void restoreSelectedAudio() {
        RingtoneState.pendingPath = "";
        String savedAudioPath = MediaUtils.selectedSong.path;
        File file = new File(savedAudioPath);
        System.out.println("DD=" + file);
        // A missing file skips everything: the UI stays as it was and audioPath keeps its value,
        // so the next onResume tries again.
        if (file.exists()) {

            try {
                System.out.println("DD=" + savedAudioPath);

                // attemptPlay is false, so the track is loaded and titled but not started;
                // startSlideshow then runs the photo preview as long as playing is true.
                loadAudio(Uri.parse(savedAudioPath), false);
                startSlideshow();
                // With music attached, the music seek layout takes the place of the video play
                // button, duration label and seek bar.
                musicSeekLayout.setVisibility(View.VISIBLE);
                videoSeekBar.setProgress(0);
                videoPlayButton.setVisibility(View.INVISIBLE);
                videoDurationLabel.setVisibility(View.INVISIBLE);
                videoSeekBar.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                // On failure the video controls come back and the music seek layout is hidden.
                musicSeekLayout.setVisibility(View.INVISIBLE);
                videoDurationLabel.setVisibility(View.VISIBLE);
                videoSeekBar.setVisibility(View.VISIBLE);
                videoPlayButton.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "try again..", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Resets the label and icon of every other tab to the unpressed look, then opens the filter
     * panel if it is hidden or closes it if shown. The timing and music panels are hidden either
     * way, and setupEffects rebuilds the effect list and its adapter on every toggle.
     */
    private void toggleFilterPanel() {
        themeLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        timerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        stickerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        musicLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        musicButton.setImageResource(R.drawable.ic_music_unpressed);
        timerButton.setImageResource(R.drawable.ic_time_unpressed);
        themeButton.setImageResource(R.drawable.ic_theme_unpressed);
        stickerButton.setImageResource(R.drawable.ic_sticker_unpressed);
        positionButton.setImageResource(R.drawable.ic_position_unpressed);

        if (filterLayout.getVisibility() == View.GONE) {
            filterLabel.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            filterButton.setImageResource(R.drawable.ic_filter_pressed);
            filterLayout.setVisibility(View.VISIBLE);
            slideImageLayout.setVisibility(View.GONE);
            musicPlayerLayout.setVisibility(View.GONE);
        } else {
            filterLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            filterButton.setImageResource(R.drawable.ic_filter_unpressed);
            filterLayout.setVisibility(View.GONE);
            slideImageLayout.setVisibility(View.GONE);
            musicPlayerLayout.setVisibility(View.GONE);
        }

        setupEffects();
    }

    /**
     * Builds the 15 frame drawables in a fixed order. The theme grid shows this list, and
     * renderFrames looks a frame up again by themeIndex, so grid position and list position must
     * stay the same.
     */
    private ArrayList<Integer> getThemeFrames() {
        ArrayList<Integer> frames = new ArrayList<Integer>();
        frames.add(R.drawable.frame1);
        frames.add(R.drawable.frame2);
        frames.add(R.drawable.frame3);
        frames.add(R.drawable.frame4);
        frames.add(R.drawable.frame5);
        frames.add(R.drawable.frame6);
        frames.add(R.drawable.frame7);
        frames.add(R.drawable.frame8);
        frames.add(R.drawable.frame9);
        frames.add(R.drawable.frame10);
        frames.add(R.drawable.frame11);
        frames.add(R.drawable.frame12);
        frames.add(R.drawable.frame13);
        frames.add(R.drawable.frame14);
        frames.add(R.drawable.frame15);
        return frames;
    }

    /**
     * Appends 25 sticker ids and is called once from onCreate; the list is never cleared, so a
     * second call would add duplicates.
     */
    private void fillStickerIds() {
        stickerIds.add(R.drawable.s_1);
        stickerIds.add(R.drawable.s_2);
        stickerIds.add(R.drawable.s_3);
        stickerIds.add(R.drawable.s_4);
        stickerIds.add(R.drawable.s_5);
        stickerIds.add(R.drawable.s_6);
        stickerIds.add(R.drawable.s_7);
        stickerIds.add(R.drawable.s_8);
        stickerIds.add(R.drawable.s_9);
        stickerIds.add(R.drawable.s_10);
        stickerIds.add(R.drawable.s_11);
        stickerIds.add(R.drawable.s_12);
        stickerIds.add(R.drawable.s_13);
        stickerIds.add(R.drawable.s_14);
        stickerIds.add(R.drawable.s_15);
        stickerIds.add(R.drawable.s_16);
        stickerIds.add(R.drawable.s_17);
        stickerIds.add(R.drawable.s_18);
        stickerIds.add(R.drawable.s_19);
        stickerIds.add(R.drawable.s_20);
        stickerIds.add(R.drawable.s_21);
        stickerIds.add(R.drawable.s_22);
        stickerIds.add(R.drawable.s_23);
        stickerIds.add(R.drawable.s_24);
        stickerIds.add(R.drawable.s_25);

    }

    /**
     * Builds 19 entries: position 0 is the no-filter item and positions 1 to 18 share one
     * thumbnail. Each position has a case in setupEffects and in renderFrames, so all three places
     * must keep the same count and order.
     */
    private void fillEffectItems() {
        effectItems = new ArrayList<>();
        effectItems.add(new EffectItem(R.drawable.ic_panel_none));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
    }

    /**
     * Binds the effect list. A tap sets effectApplied and effectIndex and runs the matching filter
     * on previewImage for an instant preview; renderFrames replays the same index on the full
     * bitmaps, so both switches must list the filters in the same order.
     */
    private void setupEffects() {
        fillEffectItems();
        effectAdapter = new ThemeAdapter(this, effectItems);
        effectList.setAdapter(effectAdapter);

        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // effectApplied stays true even for position 0, so renderFrames then runs the
                // identity filter and scales the photo a second time.
                effectApplied = true;
                switch (position) {
                    case 0:
                        effectIndex = 0;
                        ImageFilters.applyIdentityFilter(previewImage);
                        break;
                    case 1:
                        effectIndex = 1;
                        ImageFilters.applyGrayscale(previewImage);
                        break;
                    case 2:
                        effectIndex = 2;
                        ImageFilters.applyGrayTint(previewImage);
                        break;
                    case 3:
                        effectIndex = 3;
                        ImageFilters.applyHighContrast(previewImage);
                        break;
                    case 4:
                        effectIndex = 4;
                        ImageFilters.applyLowContrast(previewImage);
                        break;
                    case 5:
                        effectIndex = 5;
                        ImageFilters.applyBrightFade(previewImage);
                        break;
                    case 6:
                        effectIndex = 6;
                        ImageFilters.applyBrightContrast(previewImage);
                        break;
                    case 7:
                        effectIndex = 7;
                        ImageFilters.applyDarkTint(previewImage);
                        break;
                    case 8:
                        effectIndex = 8;
                        ImageFilters.applyDarkGrayscale(previewImage);
                        break;
                    case 9:
                        effectIndex = 9;
                        ImageFilters.applyLightGrayscale(previewImage);
                        break;
                    case 10:
                        effectIndex = 10;
                        ImageFilters.applyWarmGain(previewImage);
                        break;
                    case 11:
                        effectIndex = 11;
                        ImageFilters.applyLightWarmGain(previewImage);
                        break;
                    case 12:
                        effectIndex = 12;
                        ImageFilters.applyCoolGain(previewImage);
                        break;
                    case 13:
                        effectIndex = 13;
                        ImageFilters.applyRedBoost(previewImage);
                        break;
                    case 14:
                        effectIndex = 14;
                        ImageFilters.applyGreenBoost(previewImage);
                        break;
                    case 15:
                        effectIndex = 15;
                        ImageFilters.applyCoolBoost(previewImage);
                        break;
                    case 16:
                        effectIndex = 16;
                        ImageFilters.applySoftWarm(previewImage);
                        break;
                    case 17:
                        effectIndex = 17;
                        ImageFilters.applyRedTint(previewImage);
                        break;
                    case 18:
                        effectIndex = 18;
                        ImageFilters.applyRedTintBright(previewImage);
                        break;

                }
            }
        });
    }

    /**
     * Resolves a content URI to a file path by querying its DATA column and reading the first row.
     * CursorLoader.loadInBackground runs the query on the calling thread, here the main thread,
     * and the cursor is expected to hold at least one row.
     */
    public String getPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        @SuppressWarnings("deprecation")
        CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String filename = cursor.getString(column_index);
        cursor.close();

        return filename;
    }

    /**
     * Releases the audio player and replaces the field with a new player for the given URI. With
     * attemptPlay set, it also starts playback and the once-a-second progress updates.
     */
    public void loadAudio(Uri audioFileUri, boolean attemptPlay) {
        // The old player is released first. MediaPlayer.create returns null when the URI cannot be
        // prepared; the getDuration call below then throws and control goes to the catch block.
        try {
            if (audioPlayer != null) audioPlayer.release();
            audioPlayer = MediaPlayer.create(this, audioFileUri);
            audioSeekBar = (SeekBar) findViewById(R.id.seekAudio);
            audioSeekBar2 = (SeekBar) findViewById(R.id.seekAudio2);
            audioTitle = (TextView) findViewById(R.id.audiopathtitle);
            durationLabel = (TextView) findViewById(R.id.txtDuration);
            // The seek bar's range is the track length in milliseconds, so its progress is a
            // position that can go straight to seekTo; a 3-minute track gives a max of 180000.
            audioSeekBar.setMax(audioPlayer.getDuration());
            audioDuration = audioPlayer.getDuration();
            currentPosition = audioPlayer.getCurrentPosition();
            // The minus icon matches onClick's remove branch, which runs while audioPath is set.
            addAudioButton.setImageResource(R.drawable.music_minus);
            musicButton.setImageResource(R.drawable.ic_music_pressed);
            musicLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            if (attemptPlay) {
                audioPlayer.start();
                updateAudioProgress();
                addAudioButton.setImageResource(R.drawable.music_plus);
                audioTitle.setText("");
            }
            // A view holds one touch listener, so each load replaces the one set by the previous
            // load.
            audioSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return onAudioSeekTouch(view);
                }
            });
            // The title is the last segment of the URI string; a URI ending in /song.mp3 shows
            // song.mp3.
            audioTitle.setText(new File(audioFileUri.toString()).getName());
            musicBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            if (audioPlayer != null) audioPlayer.release();
            Toast.makeText(getApplicationContext(), "Music load failed...Try Agian !!", Toast.LENGTH_SHORT).show();
            // A failed load clears audioPath, so Done encodes without music and onResume does not
            // try again.
            audioPath = null;
            audioTitle.setText("");
            audioPlayer.stop();
        }
    }

    /**
     * Binds every view, makes this activity the click handler for the tab buttons and for Done,
     * back and play, and starts with every editing panel hidden and the music bar shown. loadAudio
     * binds the audio views again when a track is loaded.
     */
    public void initViews() {
        videoSeekBar = (SeekBar) findViewById(R.id.seekvideo);
        // the video seek bar only shows progress and ignores touches
        videoSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        videoDurationLabel = (TextView) findViewById(R.id.vDuration);
        backButton = (ImageView) findViewById(R.id.ic_back);
        backPreviewButton = (ImageView) findViewById(R.id.backPreview);
        doneButton = (ImageView) findViewById(R.id.done);
        videoPlayButton = (ImageView) findViewById(R.id.btnvideoplay);
        previewImage = (ImageView) findViewById(R.id.imagepreview);
        stickerButton = (ImageView) findViewById(R.id.sticker);
        positionButton = (ImageView) findViewById(R.id.setposition);
        positionButton.setOnClickListener(this);
        previewFrame = (FrameLayout) findViewById(R.id.frameLayout3);
        headerBar = (LinearLayout) findViewById(R.id.headerBar);
        themeButton = (ImageView) findViewById(R.id.frame_f1);
        timerButton = (ImageView) findViewById(R.id.timer);
        timerLabel = (TextView) findViewById(R.id.txttimer);
        stickerLabel = (TextView) findViewById(R.id.txtsticker);
        themeLabel = (TextView) findViewById(R.id.txttheme);
        audioPlayButton = (ImageView) findViewById(R.id.imgPlayAudio);
        slideImageLayout = (LinearLayout) findViewById(R.id.llSlideImage);
        themeLayout = (LinearLayout) findViewById(R.id.lltheme);
        imageEditLayout = (LinearLayout) findViewById(R.id.llImageEdit);
        segmentedGroup = (SegmentedGroup) findViewById(R.id.radioGroup);
        customRadio = (RadioButton) findViewById(R.id.button5);
        filterButton = (ImageView) findViewById(R.id.imgfilter);
        effectList = (HorizontalListView) findViewById(R.id.hvEffect);
        filterLabel = (TextView) findViewById(R.id.txtimgfilter);
        tempImage = (ImageView) findViewById(R.id.tmp);
        addImageButton = (ImageView) findViewById(R.id.addimage);
        musicLabel = (TextView) findViewById(R.id.imgMusictxt);
        positionLabel = (TextView) findViewById(R.id.txtposition);
        musicButton = (ImageView) findViewById(R.id.imgMusic);
        musicPlayerLayout = (LinearLayout) findViewById(R.id.llMusicPlayer);
        musicBar = (LinearLayout) findViewById(R.id.musicbar);
        musicSeekLayout = (RelativeLayout) findViewById(R.id.music_seek_bar);
        previewHeader = (LinearLayout) findViewById(R.id.headerBarPreview);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        addAudioButton = (ImageView) findViewById(R.id.btnAddAudio);
        themeImage = (ImageView) findViewById(R.id.img);


        filterLayout = (LinearLayout) findViewById(R.id.llfilter);

        segmentedGroup.setOnCheckedChangeListener(this);
        musicButton.setOnClickListener(this);
        themeButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        addAudioButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        musicPlayerLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        musicBar.setVisibility(View.VISIBLE);
        imageEditLayout.setVisibility(View.GONE);
        slideImageLayout.setVisibility(View.GONE);
        themeLayout.setVisibility(View.GONE);
        // Leaves the full-screen preview. The bars come back, playing false ends the preview loop
        // after its current sleep, and the music pauses with the seek bar set to where it stopped.
        // audioSeekBar is only assigned in loadAudio, so this path relies on a track having been
        // loaded.
        backPreviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                previewHeader.setVisibility(View.GONE);
                playing = false;
                audioPlayButton.setImageResource(R.drawable.ic_play);
                audioSeekBar.setProgress(audioPlayer.getCurrentPosition());
                audioPlayer.pause();
            }
        });
        // One button toggles. If music is playing, it pauses and leaves the preview. Otherwise it
        // enters preview mode, restarts the slideshow from ActivityDefaults.startSlide, resumes
        // the music and starts the once-a-second progress chain.
        audioPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioPlayer.isPlaying()) {
                    headerBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    previewHeader.setVisibility(View.GONE);
                    playing = false;
                    audioPlayButton.setImageResource(R.drawable.ic_play);
                    audioSeekBar.setProgress(audioPlayer.getCurrentPosition());
                    audioPlayer.pause();
                } else {
                    previewPlaying = true;
                    headerBar.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                    previewHeader.setVisibility(View.VISIBLE);
                    playing = true;
                    startSlideshow();
                    audioPlayer.start();
                    audioPlayButton.setImageResource(R.drawable.pause);
                    updateAudioProgress();

                }
            }


        });
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        videoPlayButton.setOnClickListener(this);
    }

    /**
     * Opens a translucent dialog with a grid of stickerIds; picking one adds it through addSticker
     * and closes the dialog. stickerApplied becomes true as soon as the dialog opens, even if it
     * is closed with back, and renderFrames then overlays a capture of previewFrame on every
     * photo.
     */
    public void showStickerDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sticker);
        stickerButton.setImageResource(R.drawable.ic_sticker_pressed);
        stickerApplied = true;
        stickerLabel.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        ImageView backBtn = (ImageView) dialog.findViewById(R.id.back_dialog_theme);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stickerButton.setImageResource(R.drawable.ic_sticker_unpressed);
                stickerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        // A new adapter is built each time the dialog opens, over the same stickerIds list.
        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);

        GridView grid = (GridView) dialog.findViewById(R.id.grid_More_Apps);
        grid.setAdapter(stickerAdapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addSticker(stickerIds.get(position));
                dialog.dismiss();
                stickerButton.setImageResource(R.drawable.ic_sticker_unpressed);
                stickerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        dialog.show();
    }

    /**
     * Same pattern as the filter tab: the other tabs get the unpressed look, the timing panel is
     * toggled, and the music, edit, theme and filter panels are hidden either way.
     */
    public void toggleTimePanel() {
        filterLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        musicLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        stickerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        themeLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        filterButton.setImageResource(R.drawable.ic_filter_unpressed);
        musicButton.setImageResource(R.drawable.ic_music_unpressed);
        themeButton.setImageResource(R.drawable.ic_theme_unpressed);
        stickerButton.setImageResource(R.drawable.ic_sticker_unpressed);
        positionButton.setImageResource(R.drawable.ic_position_unpressed);

        if (slideImageLayout.getVisibility() == View.GONE) {
            timerLabel.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            timerButton.setImageResource(R.drawable.ic_time_pressed);
            slideImageLayout.setVisibility(View.VISIBLE);

            musicPlayerLayout.setVisibility(View.GONE);
            imageEditLayout.setVisibility(View.GONE);
            themeLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
        } else {
            timerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            timerButton.setImageResource(R.drawable.ic_time_unpressed);
            slideImageLayout.setVisibility(View.GONE);
            musicPlayerLayout.setVisibility(View.GONE);
            imageEditLayout.setVisibility(View.GONE);
            themeLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Same toggle pattern for the music panel; opening it also shows or hides the music bar
     * through updateMusicBar, based on audioPath.
     */
    public void toggleMusicPanel() {
        filterLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        timerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        themeLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        stickerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        filterButton.setImageResource(R.drawable.ic_filter_unpressed);
        timerButton.setImageResource(R.drawable.ic_time_unpressed);
        themeButton.setImageResource(R.drawable.ic_theme_unpressed);
        stickerButton.setImageResource(R.drawable.ic_sticker_unpressed);
        positionButton.setImageResource(R.drawable.ic_position_unpressed);

        if (musicPlayerLayout.getVisibility() == View.GONE) {
            musicPlayerLayout.setVisibility(View.VISIBLE);
            musicLabel.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            musicButton.setImageResource(R.drawable.ic_music_pressed);
            imageEditLayout.setVisibility(View.GONE);
            slideImageLayout.setVisibility(View.GONE);
            themeLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            updateMusicBar();
        } else {
            musicLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            musicButton.setImageResource(R.drawable.ic_music_unpressed);
            musicPlayerLayout.setVisibility(View.GONE);
            imageEditLayout.setVisibility(View.GONE);
            slideImageLayout.setVisibility(View.GONE);
            themeLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Dialog for a custom number of seconds per photo. It fills the activity's closeButton and
     * secondsInput fields and writes slideDuration when closed.
     */
    public class TimeDialog extends Dialog implements android.view.View.OnClickListener {
        public Activity activity;

        public TimeDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_dailog_time);
            closeButton = (ImageView) findViewById(R.id.close);
            secondsInput = (EditText) findViewById(R.id.secedt);
            System.out.println("DD-" + ListPhotoDragDropActivity.photoPaths);
            System.out.println("DD-" + ListPhotoDragDropActivity.photoPaths.size());
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only empty input is refused; any other text goes straight to
                    // Integer.parseInt and becomes the seconds per photo shown on the custom
                    // radio. With "5", four photos make a 20-second preview.
                    if (secondsInput.getText().toString().length() == 0) {
                        Toast.makeText(activity, "Enter Second..", Toast.LENGTH_SHORT).show();
                    } else {
                        slideDuration = Integer.parseInt(secondsInput.getText().toString());
                        customRadio.setText("" + slideDuration);
                        dismiss();
                    }
                }

            });
        }

    }

    /**
     * Grid of theme frames that closes only through a pick or the back button, because cancelling
     * and outside touches are turned off. A pick stores themeIndex and themeApplied and shows the
     * frame on themeImage as a preview.
     */
    public class ThemeDialog extends Dialog {
        public Activity activity;
        ImageView backButton;

        public ThemeDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_dailog_theme);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            themeButton.setImageResource(R.drawable.ic_theme_pressed);
            themeLabel.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            backButton = (ImageView) findViewById(R.id.back_dialog_theme);
            themeGrid = (GridView) findViewById(R.id.grid_More_Apps);
            // themeFrames is first filled here, and themeApplied can only become true inside this
            // dialog, so renderFrames never reads themeFrames while it is still null.
            themeFrames = getThemeFrames();

            final ThemeOverallAdapter themeOverallAdapter = new ThemeOverallAdapter(VideoEditingActivity.this, themeFrames);
            themeGrid.setAdapter(themeOverallAdapter);

            themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    themeImage.setImageResource(themeFrames.get(position));
                    themeIndex = position;
                    themeApplied = true;
                    dismiss();
                    themeButton.setImageResource(R.drawable.ic_theme_unpressed);
                    themeLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    themeButton.setImageResource(R.drawable.ic_theme_unpressed);
                    themeLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    dismiss();

                }
            });
        }


    }

    /**
     * Request 200 is MycreationActivity, opened after saving; an OK there is passed on and this
     * screen closes, skipping the other branches. Request 13 shows the first photo again. The
     * audioRequestCode pick turns the file into a path and opens RingEditActivity, and 112 takes
     * the path from selectedSong. onResume runs after this method, so the new track is loaded
     * there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 200) {
            setResult(RESULT_OK);
            finish();
        } else {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 13:
                        if (ListPhotoDragDropActivity.photoPaths != null) {
                            previewImage.setImageURI(Uri.parse(ListPhotoDragDropActivity.photoPaths.get(0)));
                            System.out.println("DD-" + ListPhotoDragDropActivity.photoPaths);
                        }
                        break;
                }

            }
            // Load selected audio file
            if (resultCode == RESULT_OK && requestCode == audioRequestCode) {
                // The player is paused both before and after RingEditActivity is launched; an
                // exception from isPlaying on a released player is ignored.
                try {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                        audioPlayButton.setImageResource(R.drawable.ic_play);
                    }
                } catch (Exception e) {
                }
                Log.d("Switch Audio Case", "Start");
                // data.getData() is the content URI returned by the picker, turned into a file
                // path here.
                audioPath = getPathFromUri(data.getData());
                Log.d("File Audio--" + audioPath, "Select File" + audioPath);
                Log.d("Activity Audio select", "Start");
                startActivity(new Intent(this, RingEditActivity.class));
                try {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                        audioPlayButton.setImageResource(R.drawable.ic_play);
                    }
                } catch (Exception e) {
                }
            }
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 112:
                        try {
                            if (audioPlayer.isPlaying()) {
                                audioPlayer.pause();
                                audioPlayButton.setImageResource(R.drawable.ic_play);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (audioPlayer.isPlaying()) {
                                audioPlayer.pause();
                                audioPlayButton.setImageResource(R.drawable.ic_play);
                            }
                        } catch (Exception e) {
                        }
                        // pickAudio set selectedSong to null before launching, so this relies on
                        // SongEditActivity having filled it before returning OK.
                        audioPath = MediaUtils.selectedSong.path;
                        break;
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * During the preview, back only leaves the preview and pauses the music; otherwise audioPath
     * is cleared and the screen closes. Either way, music that is still playing is paused and the
     * video seek bar reset.
     */
    @Override
    public void onBackPressed() {
        if (previewPlaying) {
            headerBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            previewHeader.setVisibility(View.GONE);
            playing = false;
            audioPlayButton.setImageResource(R.drawable.ic_play);
            audioSeekBar.setProgress(audioPlayer.getCurrentPosition());
            audioPlayer.pause();
            previewPlaying = false;
        } else {
            // audioPath is cleared when leaving the screen so a later onResume does not reload music.
            audioPath = null;
            super.onBackPressed();
        }
        try {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                audioPlayButton.setImageResource(R.drawable.ic_play);
                videoSeekBar.setProgress(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The four fixed buttons set 1 to 4 seconds and reset the custom label; button5 opens
     * TimeDialog, which sets slideDuration itself when closed. The preview loop reads
     * slideDuration before each sleep, so a change takes effect from the next photo.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.button1:
                customRadio.setText(" ? ");
                slideDuration = 1;
                break;
            case R.id.button2:
                customRadio.setText(" ? ");
                slideDuration = 2;
                break;
            case R.id.button3:
                customRadio.setText(" ? ");
                slideDuration = 3;
                break;
            case R.id.button4:
                customRadio.setText(" ? ");
                slideDuration = 4;
                break;
            case R.id.button5:
                TimeDialog timeDialog = new TimeDialog(VideoEditingActivity.this);
                timeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                timeDialog.show();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With audioPath set, a tap removes the music: pause, clear audioPath, release the
            // player and bring back the video controls. Otherwise it opens the song picker, after
            // checking storage read permission on Marshmallow and later.
            case R.id.btnAddAudio:
                if (audioPath != null) //is music
                {
                    try {
                        if (audioPlayer.isPlaying()) {
                            playing = false;
                            audioPlayButton.setImageResource(R.drawable.ic_play);
                            audioSeekBar.setProgress(audioPlayer.getCurrentPosition());
                            audioPlayer.pause();
                        }
                    } catch (Exception e) {
                    }
                    audioPath = null;
                    try {
                        // After release the player cannot be used until loadAudio replaces it.
                        audioPlayer.release();
                    } catch (Exception e) {
                    }
                    musicBar.setVisibility(View.VISIBLE);
                    musicSeekLayout.setVisibility(View.INVISIBLE);
                    videoPlayButton.setVisibility(View.VISIBLE);
                    addAudioButton.setImageResource(R.drawable.music_plus);
                    audioTitle.setText("");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            pickAudio();
                        } else {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // requestPermissions shows the system prompt and returns at once;
                                // this tap ends without opening the picker.
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                                return;
                            }
                            return;
                        }

                    } else {

                        pickAudio();
                    }

                }
                break;
            case R.id.btnvideoplay:
                // The parity of the tap count decides the action. The first tap makes it 1 (odd)
                // and plays; the second makes it 2 (even) and pauses. If the loop reaches the last
                // photo it lowers the count from 1 to 0, so the next tap makes it 1 and plays
                // again.
                playClicks++;
                if (playClicks % 2 == 0) {
                    playing = false;
                    videoPlayButton.setImageResource(R.drawable.ic_play);
                    // Pausing only sets playing to false, which ends the loop after its current
                    // sleep; a 10-second preview sets the seek bar max to 10000.
                    videoSeekBar.setMax(Math.round(durationSeconds * 1000));
                } else {
                    playing = true;
                    startSlideshow();
                    videoPlayButton.setImageResource(R.drawable.pause);

                }

                break;

            case R.id.ic_back:
                try {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();

                    }
                } catch (Exception e) {
                }
                // audioPath is static, so clearing it keeps a new instance of this screen from
                // loading the old track in onResume.
                audioPath = null;
                finish();
                break;
            // Done shows an ad if one is ready, disables itself against repeat taps, takes the
            // selected sticker out of edit mode before previewFrame is captured, pauses the music
            // and starts VideoCreationTask.
            case R.id.done:
                showInterstitialAd();
                doneButton.setEnabled(false);
                editFinishListener.onEditFinished();
                try {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();

                    }
                } catch (Exception e) {
                }
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                // The String array becomes doInBackground's objects, which renderVideo casts back
                // to String[]; renderVideo does not use its contents.
                new VideoCreationTask().execute(new String[0]);
                break;
            // Resets the other tabs and hides their panels, then opens ThemeDialog, which marks
            // the theme tab as pressed.
            case R.id.frame_f1:
                filterLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                musicLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                timerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                stickerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                filterButton.setImageResource(R.drawable.ic_filter_unpressed);
                musicButton.setImageResource(R.drawable.ic_music_unpressed);
                timerButton.setImageResource(R.drawable.ic_time_unpressed);
                stickerButton.setImageResource(R.drawable.ic_sticker_unpressed);
                musicPlayerLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                slideImageLayout.setVisibility(View.GONE);
                ThemeDialog themeDialog = new ThemeDialog(VideoEditingActivity.this);
                themeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                themeDialog.show();
                break;

            case R.id.imgfilter:
                toggleFilterPanel();
                break;
            case R.id.imgMusic:
                // A running preview loop reads currentSlide, so it jumps to the first photo;
                // startSlideshow overwrites the value from ActivityDefaults.startSlide.
                currentSlide = 0;
                toggleMusicPanel();
                break;
            case R.id.timer:
                toggleTimePanel();
                break;
            // Resets the other tabs and hides their panels, then opens the sticker picker, which
            // marks the sticker tab as pressed.
            case R.id.sticker:
                filterLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                musicLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                timerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                themeLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                filterButton.setImageResource(R.drawable.ic_filter_unpressed);
                musicButton.setImageResource(R.drawable.ic_music_unpressed);
                timerButton.setImageResource(R.drawable.ic_time_unpressed);
                stickerButton.setImageResource(R.drawable.ic_sticker_unpressed);
                slideImageLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                musicPlayerLayout.setVisibility(View.GONE);
                showStickerDialog();
                break;

            default:
                break;
        }

    }





    /**
     * Order matters. The layout and initViews come before anything that touches views; the ad is
     * created and loaded early so it can be ready by the time Done is tapped; the work folders are
     * reset and stickerViews created before any sticker can be added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editing);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initInterstitialAd(this);
        loadInterstitialAd();
        initViews();
        // The progress dialog is built once here and shown and dismissed by VideoCreationTask; it
        // cannot be cancelled by the user.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Creating Video...");
        progressDialog.setCancelable(false);
        loadSelectedPhotos();
        deleteWorkDirs();
        stickerViews = new ArrayList<>();
        fillStickerIds();
        effectApplied = false;
        // Shows the first photo; this needs photoPaths to hold at least one path.
        previewImage.setImageURI(Uri.parse(ListPhotoDragDropActivity.photoPaths.get(0)));
        themeApplied = false;
        frameApplied = false;
        stickerApplied = false;
        effectApplied = false;
        videoSaved = false;

        // Tapping the frame outside a sticker takes the active sticker out of edit mode.
        previewFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSticker != null)
                    selectedSticker.setInEdit(false);
            }
        });
    }

    /**
     * Dismissing a still-showing dialog avoids leaking its window when the activity goes away; the
     * preview loop, the progress updates and the music player end with the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (slideshowThread != null) slideshowThread.interrupt();
        handler.removeCallbacks(timeUpdater);
        if (audioPlayer != null) audioPlayer.release();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onResume() {
        // This runs after onActivityResult when coming back from the song or ringtone screens. A
        // non-null audioPath then means a track is waiting, and restoreSelectedAudio loads it from
        // MediaUtils.selectedSong. System.gc is only a hint to the runtime.
        super.onResume();
        System.gc();
        if (audioPath != null) {
            restoreSelectedAudio();
        }
    }


    /**
     * Drags a view vertically only; the horizontal position is ignored. A touch at raw y 500 on a
     * view with topMargin 100 records an offset of 400; moving to y 620 sets topMargin to 220. It
     * always returns true, so the view gets every later event of the gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        FrameLayout.LayoutParams layoutParams;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                touchOffsetX = x - layoutParams.leftMargin;
                touchOffsetY = y - layoutParams.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = y - touchOffsetY;
                layoutParams.bottomMargin = -50;
                view.setLayoutParams(layoutParams);
                break;
        }
        return true;
    }

    /**
     * The music bar is shown only while a track path is set.
     */
    public void updateMusicBar() {
        if (audioPath != null) {
            musicBar.setVisibility(View.VISIBLE);
        } else {
            musicBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each call stops the previous loop and starts a new background loop that shows one photo every
     * slideDuration seconds. It starts from ActivityDefaults.startSlide, so a paused preview resumes at
     * the photo where it stopped.
     */
    public void startSlideshow() {
        Log.i("TIMER", "START");
        // Interrupting the old thread makes its sleep throw, and its catch returns, so only the
        // newest loop keeps changing photos.
        if (slideshowThread != null) slideshowThread.interrupt();
        currentSlide = ActivityDefaults.startSlide;
        slideshowThread = new Thread() {
            @Override
            public void run() {
                // The loop ends when playing turns false, either from a pause tap or after the
                // last photo, or when it is interrupted by a newer start. A pause only takes effect
                // after the current sleep.
                while (playing) {
                    // Changes to views are posted to the main thread; the posted runnable reads
                    // currentSlide when it runs, not when it was posted.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("Image Set", "Start");
                            // The bound check skips a post that runs after currentSlide has
                            // already reached the photo count.
                            if (currentSlide < ListPhotoDragDropActivity.photoPaths.size()) {
                                previewImage.setImageURI(Uri.parse(ListPhotoDragDropActivity.photoPaths.get(currentSlide)));
                                ActivityDefaults.startSlide = currentSlide;
                                // On the last photo the play icon comes back and playClicks is
                                // lowered, so the next tap on the video play button counts as odd
                                // and plays again.
                                if (currentSlide + 1 == ListPhotoDragDropActivity.photoPaths.size()) {
                                    Log.e("in run imageset", "in run imageset");
                                    videoPlayButton.setImageResource(R.drawable.ic_play);
                                    playClicks--;
                                }
                                // The label and seek bar use slideDuration per photo. 5 photos at 2 s
                                // give 10 s, a label built from 10,000 ms and a seek-bar max of 10000.
                                durationSeconds = ListPhotoDragDropActivity.photoPaths.size() * slideDuration;
                                videoDurationLabel.setText(MediaUtils.formatMinutesSeconds(ListPhotoDragDropActivity.photoPaths.size() * slideDuration * 1000));
                                videoSeekBar.setProgress(0);
                                videoSeekBar.setMax(ListPhotoDragDropActivity.photoPaths.size() * slideDuration * 1000);

                            }
                        }
                    });
                    try {
                        Log.w("In TRY METHOD", "TRY");
                        // The sleep length is read on every pass, so a new slideDuration applies
                        // from the next photo.
                        Thread.sleep(slideDuration * 1000);
                        currentSlide++;
                        // With 3 photos the loop shows indexes 0, 1 and 2; after the third sleep
                        // currentSlide is 3, the loop stops and startSlide goes back to 0, so the
                        // next preview begins at the first photo.
                        if (currentSlide == ListPhotoDragDropActivity.photoPaths.size()) {
                            playing = false;
                            ActivityDefaults.startSlide = 0;
                        }
                        Log.d("Image Change", "value" + currentSlide);
                    } catch (InterruptedException e) {
                        Log.w("In CATCH METHOD", "CATCH");
                        e.printStackTrace();
                        return;
                    }
                }
            }

        };
        slideshowThread.start();
    }

    /**
     * Runs on VideoCreationTask's background thread. For each photo in order it decodes the file,
     * scales it to 640×640, applies the chosen filter, then the theme frame, then the sticker
     * layer, and saves the result under a frame number.
     */
    void renderFrames() {
        saveFirstFrame = true;
        int imagesCount = ListPhotoDragDropActivity.photoPaths.size();
        for (int i = 0; i < imagesCount; i++) {
            Log.i("dd---", "processing: " + ListPhotoDragDropActivity.photoPaths.get(i));
            File file = new File(ListPhotoDragDropActivity.photoPaths.get(i));

            BitmapFactory.Options options = new BitmapFactory.Options();
            decodedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // The photo is forced to a 640×640 square whatever its aspect ratio; filter false
            // skips bilinear filtering when scaling.
            scaledBitmap = Bitmap.createScaledBitmap(decodedBitmap, 640, 640, false);

            //Apply Bitmap with Effect
            if (effectApplied) {
                // Same index-to-filter order as setupEffects, so the saved frames match the
                // preview.
                switch (effectIndex) {
                    case 0:
                        decodedBitmap = ImageFilters.applyIdentityFilter(scaledBitmap);
                        break;
                    case 1:
                        decodedBitmap = ImageFilters.applyGrayscale(scaledBitmap);
                        break;
                    case 2:
                        decodedBitmap = ImageFilters.applyGrayTint(scaledBitmap);
                        break;
                    case 3:
                        decodedBitmap = ImageFilters.applyHighContrast(scaledBitmap);
                        break;
                    case 4:
                        decodedBitmap = ImageFilters.applyLowContrast(scaledBitmap);
                        break;
                    case 5:
                        decodedBitmap = ImageFilters.applyBrightFade(scaledBitmap);
                        break;
                    case 6:
                        decodedBitmap = ImageFilters.applyBrightContrast(scaledBitmap);
                        break;
                    case 7:
                        decodedBitmap = ImageFilters.applyDarkTint(scaledBitmap);
                        break;
                    case 8:
                        decodedBitmap = ImageFilters.applyDarkGrayscale(scaledBitmap);
                        break;
                    case 9:
                        decodedBitmap = ImageFilters.applyLightGrayscale(scaledBitmap);
                        break;
                    case 10:
                        decodedBitmap = ImageFilters.applyWarmGain(scaledBitmap);
                        break;
                    case 11:
                        decodedBitmap = ImageFilters.applyLightWarmGain(scaledBitmap);
                        break;
                    case 12:
                        decodedBitmap = ImageFilters.applyCoolGain(scaledBitmap);
                        break;
                    case 13:
                        decodedBitmap = ImageFilters.applyRedBoost(scaledBitmap);
                        break;
                    case 14:
                        decodedBitmap = ImageFilters.applyGreenBoost(scaledBitmap);
                        break;
                    case 15:
                        decodedBitmap = ImageFilters.applyCoolBoost(scaledBitmap);
                        break;
                    case 16:
                        decodedBitmap = ImageFilters.applySoftWarm(scaledBitmap);
                        break;
                    case 17:
                        decodedBitmap = ImageFilters.applyRedTint(scaledBitmap);
                        break;
                    case 18:
                        decodedBitmap = ImageFilters.applyRedTintBright(scaledBitmap);
                        break;

                }
                // The filter output is scaled back to 640×640 so the overlays below line up with
                // it.
                scaledBitmap = Bitmap.createScaledBitmap(decodedBitmap, 640, 640, false);

            }

            //Apply Theme on Bitmap if Theme Selected
            outputBitmap = scaledBitmap;
            if (themeApplied) {
                // The frame drawable is decoded and scaled again for every photo.
                themeBitmap = BitmapFactory.decodeResource(activityContext.getResources(), themeFrames.get(themeIndex));
                scaledTheme = Bitmap.createScaledBitmap(themeBitmap, 640, 640, false);
                outputBitmap = overlayBitmaps(scaledBitmap, scaledTheme);
            }
            //Apply FrameLayout on Bitmap
            if (stickerApplied) {
                // A capture of previewFrame as it is drawn at this moment, scaled to 640×640, is
                // taken again for each photo.
                stickerBitmap = MediaUtils.captureLayoutBitmap(previewFrame);
                scaledSticker = Bitmap.createScaledBitmap(stickerBitmap, 640, 640, false);
                // With a theme, the sticker layer goes over the themed image; without one, it goes
                // over the filtered photo.
                if (themeApplied) {
                    outputBitmap = overlayBitmaps(outputBitmap, scaledSticker);
                } else {
                    outputBitmap = overlayBitmaps(scaledBitmap, scaledSticker);
                }

            }

            // The first photo is saved under 0 and 1, and photo i under i + 1; with 3 photos,
            // indexes 0 to 3 are written, and 0 and 1 hold the first photo.
            if (saveFirstFrame) {
                MediaUtils.saveImage(outputBitmap, i);
                saveFirstFrame = false;
            }
            MediaUtils.saveImage(outputBitmap, i + 1);

        }
    }

    /**
     * selectedSong and audioPath are cleared before launching the song screen so a stale
     * selection is not reused; its result arrives as request 112.
     */
    public void pickAudio() {
        // Music is paused before leaving for the song screen; an exception from a released player
        // is ignored.
        try {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                audioPlayButton.setImageResource(R.drawable.ic_play);
            }
        } catch (Exception e) {
        }
        MediaUtils.selectedSong = null;
        audioPath = null;
        Intent selectAudio = new Intent(this, SongEditActivity.class);
        startActivityForResult(selectAudio, 112);
    }

    /**
     * Reschedules itself. Each playing call posts a runnable for one second later, which updates
     * the time label and calls this method again, so the chain runs while the music plays. Once
     * the player stops, it pauses, shows the play icon and posts nothing more. timeUpdater holds
     * the latest runnable for onDestroy.
     */
    public void updateAudioProgress() {
        try {
            audioSeekBar.setProgress(audioPlayer.getCurrentPosition());
        } catch (Exception e) {
        }
        try {
            if (audioPlayer.isPlaying()) {
                timeUpdater = new Runnable() {
                    @Override
                    public void run() {
                        updateAudioProgress();
                        try {
                            currentPosition = audioPlayer.getCurrentPosition();//getting media current position in milliseconds
                            long timeInMilliseconds = currentPosition;
                            // Seconds within the current minute; 75,000 ms gives 75 − 60 = 15
                            // seconds and 1 minute.
                            long secs = TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds));
                            // Seconds under 10 get a leading zero: 65,000 ms shows "01:05" and
                            // 75,000 ms shows "01:15".
                            if (secs < 10) {
                                durationLabel.setText(String.format("0%d:0%d",
                                        TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                                        secs));
                            } else {
                                durationLabel.setText(String.format("0%d:%d",
                                        TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                                        secs));
                            }

                        } catch (Exception e) {

                        }
                    }
                };
                handler.postDelayed(timeUpdater, 1000);
            } else {
                // Pausing a player that has already stopped keeps the icon and state in line once
                // playback ends.
                audioPlayer.pause();
                audioPlayButton.setImageResource(R.drawable.ic_play);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Runs the export. onPreExecute runs on the main thread and shows progress and takes the audio
     * offset; doInBackground renders the frames and encodes the video off the main thread;
     * onPostExecute goes back to the main thread to show the result.
     */
    private class VideoCreationTask extends AsyncTask {
        boolean started;


        @Override
        protected Object doInBackground(Object[] objects) {
            return renderVideo((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            if (audioPath != null) {
                // The seek bar's progress is in milliseconds, so integer division gives whole
                // seconds: 12,750 ms becomes 12.
                audioStartSeconds = audioSeekBar.getProgress() / 1000;

            }
            started = true;
        }

        /**
         * Renders all frames, builds the frame pattern and output name, then encodes with or
         * without audio. It always returns null, so showResult receives null.
         */
        protected String renderVideo(String... strings) {
            renderFrames();
            // The output name carries the time of day and then the date, down to the second, so
            // two exports in the same second get the same name.
            SimpleDateFormat simpleDate = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd");
            String timestamp = simpleDate.format(new Date());
            // The pattern has one %d slot for a frame number inside the images work folder.
            String imagePathPattern = MediaUtils.storageRoot + "/" + MediaUtils.appName + "/" + MediaUtils.imagesFolder + "/image_" + "%d.jpg";
            Log.i("==dd==", "doInBackground: " + imagePathPattern);
            String videoPathName = MediaUtils.storageRoot + "/" + MediaUtils.appName + "/" + MediaUtils.videosFolder + "/movie_maker" + timestamp + ".mp4";
            System.out.println("DD-" + imagePathPattern);
            Log.e("img", imagePathPattern );
            System.out.println("DD-" + videoPathName);

            // Create slideshow with audio
            if (audioPath != null) {
                // The encoder gets the seconds per frame and the audio start offset in seconds
                // along with the track path.
                MediaUtils.makeSlideshowWithAudio(imagePathPattern, slideDuration, audioStartSeconds, audioPath, videoPathName);
            } else { // Create slideshow without audio
                MediaUtils.makeSlideshow(imagePathPattern, slideDuration, videoPathName);
            }

            return null;
        }

        /**
         * Dismisses the progress dialog and shows a success dialog whose confirm button leaves the
         * screen. audioPath is cleared as soon as the dialog is shown, before the user confirms.
         */
        protected void showResult(String videoPath) {
            super.onPostExecute(videoPath);
            progressDialog.dismiss();
            final SweetAlertDialog alertDialog = new SweetAlertDialog(VideoEditingActivity.this);
            alertDialog.setTitleText("Successfully created.!")
                    .setConfirmText("OK")
                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            alertDialog.show();
            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    // Confirming marks the video as saved, empties and recreates the images work
                    // folder, opens MycreationActivity with request 200 and then calls
                    // clearAndExit.
                    videoSaved = true;
                    MediaUtils.deleteRecursively(new File(MediaUtils.storageRoot + "/" + MediaUtils.appName + "/" + MediaUtils.imagesFolder));
                    MediaUtils.createFolder(MediaUtils.appName + "/" + MediaUtils.imagesFolder);
                    Intent intent = new Intent(VideoEditingActivity.this,
                            MycreationActivity.class);
                    openedCreations = true;
                    intent.putExtra("flag", true);
                    startActivityForResult(intent, 200);
                    clearAndExit();
                    alertDialog.dismiss();
                }
            });

            // Restore state
            audioPath = null;

            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }

    }

}
