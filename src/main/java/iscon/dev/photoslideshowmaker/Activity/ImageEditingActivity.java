/*
 * Lets the user decorate one image passed in the "image" extra and save the decorated result.
 * Glide loads the image into selectedImage. Stickers picked from a grid dialog, and text bitmaps
 * returned by AddTextActivity under request code 112, are added as full-size children of
 * canvasLayout and tracked in stickerViews and textOverlays. One sticker and one text overlay are
 * put in edit mode through selectedSticker and the static selectedTextOverlay, and taps on the
 * canvas, the drawing view or the save button take them out of it. Saving renders canvasLayout
 * into a bitmap, writes it as a JPEG and finishes with a result code that depends on that write,
 * while a horizontal effect list applies an ImageFilters effect to selectedImage by position.
 */
package iscon.dev.photoslideshowmaker.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import iscon.dev.photoslideshowmaker.R;
import iscon.dev.photoslideshowmaker.EditFinishListener;
import iscon.dev.photoslideshowmaker.adapter.StickerAdapter;
import iscon.dev.photoslideshowmaker.config.AppConfig;
import iscon.dev.photoslideshowmaker.filters.ImageFilters;
import iscon.dev.photoslideshowmaker.sticker.StickerView;
import iscon.dev.photoslideshowmaker.view.HorizontalListView;
import iscon.dev.photoslideshowmaker.view.TextOverlayView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageEditingActivity extends AppCompatActivity {
    /**
     * Static, so the current text overlay is held at class level rather than per activity;
     * selectTextOverlay and each overlay's onSelect read and replace it.
     */
    public static TextOverlayView selectedTextOverlay;
    ImageView selectedImage;
    ImageView saveButton;
    ImageView effectButton;
    FrameLayout canvasLayout;
    LinearLayout stickerLayout;
    LinearLayout textLayout;
    LinearLayout linearLayout;
    LinearLayout effectLayout;
    LinearLayout paintLayout;
    private HorizontalListView effectList;
    String[] fontFiles = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.TTF", "font5.ttf", "font6.TTF", "font7.ttf", "font8.ttf", "font9.ttf", "font10.TTF",
            "font11.ttf", "font12.ttf", "font14.TTF", "font16.TTF", "font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf", "font21.ttf"};
    private Context context;
    private int screenHeight;
    private int screenWidth;
    ImageView paintButton;
    /**
     * Both lists are created in onCreate and keep the views added to canvasLayout; an overlay's
     * onBringToFront moves its entry to the end of its list.
     */
    private ArrayList<View> textOverlays;
    private ArrayList<View> stickerViews;
    private StickerView selectedSticker;
    private StickerAdapter stickerAdapter;
    ImageView backButton;
    /**
     * Static and set by the save click to the captured canvas before the file write, so it holds
     * the capture even when the write then fails.
     */
    public static Bitmap resultBitmap;
    private int selectedIndex = -1, pendingIndex = 0;
    ImageView mainDrawingView;
    /**
     * Starts true, so the first tap on effectLayout takes the show branch and makes the effect
     * list visible.
     */
    private boolean effectListHidden = true;
    private boolean effectListShown = true;
    /**
     * Filled by loadStickerResources in onCreate; a tapped position in the sticker dialog grid
     * indexes straight into this list.
     */
    private ArrayList<Integer> stickerResIds = new ArrayList<>();

    /**
     * Set by saveImageToCache to the absolute path of the file before the write is tried, so it
     * also names the target of a failed save.
     */
    public static String imagePath;

    /**
     * Writes the bitmap as a quality-100 JPEG into AppConfig.appFolder on external storage,
     * creating the folder if needed, and tells whether the write succeeded. The name has second
     * precision (yyyyMMdd_HHmmss.jpeg), so two saves in the same second share a name and the later
     * one overwrites the earlier.
     */
    private boolean saveImageToCache(Bitmap resultBitmap) {

        Log.v("TAG", "saveImageInCache is called");
        // The folder sits under the external storage root. The mkdirs result is not checked, so a
        // folder that cannot be created shows up as an exception from FileOutputStream and a false
        // result.
        File sdCardDir = Environment.getExternalStorageDirectory();
        File sdCardDownLoad = new File(sdCardDir.getAbsolutePath() + "/" + AppConfig.appFolder);
        // Create the parent path
        if (!sdCardDownLoad.exists()) {
            sdCardDownLoad.mkdirs();

        }

        // The pattern yields a 15-character stamp, so each name is those digits, an underscore
        // between date and time, and ".jpeg".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date now = new Date();
        String fileName = sdf.format(now) + ".jpeg";
        File file = new File(sdCardDownLoad, fileName);
        file.renameTo(file);

        // Only logged; the same path without the scheme is what imagePath keeps.
        String uri = "file://" + sdCardDir.getAbsolutePath() + "/" + AppConfig.appFolder + "/" + fileName;
        imagePath = sdCardDir.getAbsolutePath() + "/" + AppConfig.appFolder + "/" + fileName;

        Log.d("cache uri=", uri);
        // The compress result is not checked, so the method returns true whenever neither the
        // stream nor compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The media scanner broadcast asks the system to index the new file, so it can appear
            // in the device media store after the save.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file));
            this.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Takes the previous sticker out of edit mode before making the given one current, so only one
     * sticker is flagged at a time; the argument must be non-null.
     */
    private void selectSticker(StickerView stickerView) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = stickerView;
        selectedSticker.setInEdit(true);
    }

    private void selectTextOverlay(TextOverlayView textView) {
        if (selectedTextOverlay != null) {
            selectedTextOverlay.setInEdit(false);
        }
        selectedTextOverlay = textView;
        selectedTextOverlay.setInEdit(true);
    }

    /**
     * Builds a sticker view for the drawable id, wires its listener, adds it to both canvasLayout
     * and stickerViews, and then selects it, so the newest sticker starts in edit mode.
     */
    private void addSticker(int stickerResId) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(stickerResId);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {
                // Removes the sticker from the list and the canvas together, so the two stay in
                // step.
                stickerViews.remove(stickerView);
                canvasLayout.removeView(stickerView);
            }

            @Override
            public void onSelect(StickerView stickerView) {
                // Clears both current selections first, then swaps the sticker selection.
                // selectedSticker is non-null here because addSticker selects each sticker when it
                // is added and nothing sets the field back to null.
                deselectListener.onEditFinished();
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // With stickers at indices 0, 1 and 2, bringing index 0 forward gives the order 1,
                // 2, 0; a sticker already last is left where it is.
                int n = stickerViews.indexOf(stickerView);
                if (n != stickerViews.size() - 1) {
                    StickerView sticker = (StickerView) stickerViews.remove(n);
                    stickerViews.add(stickerViews.size(), sticker);
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        canvasLayout.addView(stickerView, params);
        stickerViews.add(stickerView);

        selectSticker(stickerView);
    }

    /**
     * Invalidates the canvas, builds its drawing cache and takes a bitmap from that cache through
     * Bitmap.createBitmap before the cache is destroyed. The save click clears edit mode on the
     * selected overlays before calling this.
     */
    private Bitmap captureCanvas() {
        canvasLayout.postInvalidate();
        canvasLayout.setDrawingCacheEnabled(true);
        canvasLayout.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        canvasLayout.destroyDrawingCache();
        return bmp;
    }



    /**
     * Adds the 25 sticker drawables in order, so grid position p in the sticker dialog maps to
     * s_(p+1); calling it twice would append a second copy of each.
     */
    private void loadStickerResources() {
        stickerResIds.add(R.drawable.s_1);
        stickerResIds.add(R.drawable.s_2);
        stickerResIds.add(R.drawable.s_3);
        stickerResIds.add(R.drawable.s_4);
        stickerResIds.add(R.drawable.s_5);
        stickerResIds.add(R.drawable.s_6);
        stickerResIds.add(R.drawable.s_7);
        stickerResIds.add(R.drawable.s_8);
        stickerResIds.add(R.drawable.s_9);
        stickerResIds.add(R.drawable.s_10);
        stickerResIds.add(R.drawable.s_11);
        stickerResIds.add(R.drawable.s_12);
        stickerResIds.add(R.drawable.s_13);
        stickerResIds.add(R.drawable.s_14);
        stickerResIds.add(R.drawable.s_15);
        stickerResIds.add(R.drawable.s_16);
        stickerResIds.add(R.drawable.s_17);
        stickerResIds.add(R.drawable.s_18);
        stickerResIds.add(R.drawable.s_19);
        stickerResIds.add(R.drawable.s_20);
        stickerResIds.add(R.drawable.s_21);
        stickerResIds.add(R.drawable.s_22);
        stickerResIds.add(R.drawable.s_23);
        stickerResIds.add(R.drawable.s_24);
        stickerResIds.add(R.drawable.s_25);
    }

    /**
     * Decodes Base64 text into bytes and those bytes into a bitmap. It returns null when
     * BitmapFactory cannot read the bytes, or when decoding throws, for example on malformed or
     * null input.
     */
    public Bitmap decodeBase64Image(String base64Str) {
        try {
            byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(decodedBytes));
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Each call builds a new translucent dialog and a new StickerAdapter over stickerResIds.
     * Tapping a cell adds that sticker to the canvas and closes the dialog, and the back icon or a
     * touch outside closes it without adding.
     */
    public void showStickerDialog() {
        final Dialog dialog = new Dialog(ImageEditingActivity.this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sticker);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        ImageView back_icon = (ImageView) dialog.findViewById(R.id.back_dialog_theme);
        GridView gridView = (GridView) dialog.findViewById(R.id.grid_More_Apps);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
        gridView.setAdapter(stickerAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                addSticker(stickerResIds.get(position));
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    //##################################  EFFECT LIST*********************

    public void setupEffectList() {
        // Fills the strip with 19 identical thumbnails whose only role is their position. onCreate
        // runs this before selectedImage is looked up, which works because the click listener
        // reads selectedImage only when an entry is tapped.
        effectList = (HorizontalListView) findViewById(R.id.effectlist);
        ArrayList<Integer> imageList = new ArrayList<Integer>();
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        imageList.add(R.drawable.flower);
        effectList.setAdapter(new StickerAdapter(this, imageList));

        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,

                                    int position, long id) {
                // Positions 0 to 18 map to the 19 ImageFilters effects. The entry count in
                // setupEffectList must stay 19 to keep that mapping.
                if (position == 0) {
                    ImageFilters.applyIdentityFilter(selectedImage);
                }
                if (position == 1) {
                    ImageFilters.applyGrayscale(selectedImage);
                }
                if (position == 2) {
                    ImageFilters.applyGrayTint(selectedImage);
                }
                if (position == 3) {
                    ImageFilters.applyHighContrast(selectedImage);
                }
                if (position == 4) {
                    ImageFilters.applyLowContrast(selectedImage);
                }
                if (position == 5) {
                    ImageFilters.applyBrightFade(selectedImage);
                }
                if (position == 6) {
                    ImageFilters.applyBrightContrast(selectedImage);
                }
                if (position == 7) {
                    ImageFilters.applyDarkTint(selectedImage);
                }
                if (position == 8) {
                    ImageFilters.applyDarkGrayscale(selectedImage);
                }
                if (position == 9) {
                    ImageFilters.applyLightGrayscale(selectedImage);
                }
                if (position == 10) {
                    ImageFilters.applyWarmGain(selectedImage);
                }
                if (position == 11) {
                    ImageFilters.applyLightWarmGain(selectedImage);
                }
                if (position == 12) {
                    ImageFilters.applyCoolGain(selectedImage);
                }
                if (position == 13) {
                    ImageFilters.applyRedBoost(selectedImage);
                }
                if (position == 14) {
                    ImageFilters.applyGreenBoost(selectedImage);
                }
                if (position == 15) {
                    ImageFilters.applyCoolBoost(selectedImage);
                }
                if (position == 16) {
                    ImageFilters.applySoftWarm(selectedImage);
                }
                if (position == 17) {
                    ImageFilters.applyRedTint(selectedImage);
                }
                if (position == 18) {
                    ImageFilters.applyRedTintBright(selectedImage);
                }

            }
        });
    }

    /**
     * Takes both current selections out of edit mode but keeps the references, so a later select
     * still finds the previous overlay and clears it again without harm.
     */
    EditFinishListener deselectListener = new EditFinishListener() {

        @Override
        public void onEditFinished() {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            if (selectedTextOverlay != null) {
                selectedTextOverlay.setInEdit(false);
            }

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 112:
                    final TextOverlayView textOverlay = new TextOverlayView(this);
                    // Reads the static bitmap that AddTextActivity leaves behind, so that activity
                    // must have set it before returning RESULT_OK.
                    textOverlay.setBitmap(AddTextActivity.textBitmap);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    canvasLayout.addView(textOverlay, params);
                    textOverlays.add(textOverlay);
                    textOverlay.setInEdit(true);
                    // selectTextOverlay takes the previously selected overlay out of edit mode
                    // before making the new one current.
                    selectTextOverlay(textOverlay);
                    textOverlay.setOperationListener(new TextOverlayView.OperationListener() {
                        @Override
                        public void onRemove() {
                            textOverlays.remove(textOverlay);
                            canvasLayout.removeView(textOverlay);
                        }

                        @Override
                        public void onSelect(TextOverlayView textOverlay) {
                            // Same pattern as the sticker onSelect: clear both selections, then
                            // swap in the tapped overlay. selectedTextOverlay was set when this
                            // overlay was added, so it is non-null here.
                            deselectListener.onEditFinished();
                            selectedTextOverlay.setInEdit(false);
                            selectedTextOverlay = textOverlay;
                            selectedTextOverlay.setInEdit(true);
                        }

                        @Override
                        public void onBringToFront(TextOverlayView textOverlay) {
                            // Same reordering as for stickers: an overlay that is not last is
                            // moved to the end of textOverlays.
                            int n = textOverlays.indexOf(textOverlay);
                            if (n != textOverlays.size() - 1) {
                                TextOverlayView overlay = (TextOverlayView) textOverlays.remove(n);
                                textOverlays.add(textOverlays.size(), overlay);
                            }
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before setupEffectList and the findViewById
        // calls, and the two overlay lists are created before any listener can add to them.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_editing);
        setupEffectList();
        loadStickerResources();

        textOverlays = new ArrayList<View>();
        stickerViews = new ArrayList<View>();

        selectedImage = (ImageView) findViewById(R.id.selectedimage);
        effectButton = (ImageView) findViewById(R.id.effect);

        context = this;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;


        String imageUri = getIntent().getStringExtra("image");
        // the decoded result is not used; the image is loaded from the extra below
        decodeBase64Image(imageUri);
        // Memory and disk caching are both turned off, so Glide reads the source again on each
        // load and shows the launcher icon until it finishes.
        Glide.with(this).load(imageUri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.ic_launcher).into(selectedImage);

        saveButton = (ImageView) findViewById(R.id.iv_save);
        backButton = (ImageView) findViewById(R.id.iv_back);

        textLayout = (LinearLayout) findViewById(R.id.text);
        effectLayout = (LinearLayout) findViewById(R.id.ll_effect);
        stickerLayout = (LinearLayout) findViewById(R.id.ll_sticker);
        canvasLayout = (FrameLayout) findViewById(R.id.framelayout);
        linearLayout = (LinearLayout) findViewById(R.id.linerlayout);
        effectLayout = (LinearLayout) findViewById(R.id.ll_effect);
        paintLayout = (LinearLayout) findViewById(R.id.ll_paint);

        paintButton = (ImageView) findViewById(R.id.paint);
        mainDrawingView = (ImageView) findViewById(R.id.main_drawing_view);


        // A tap on empty canvas leaves both selections in place but takes them out of edit mode;
        // the drawing view below does the same.
        canvasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                if (selectedTextOverlay != null) {
                    selectedTextOverlay.setInEdit(false);
                }

            }
        });

        mainDrawingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                if (selectedTextOverlay != null) {
                    selectedTextOverlay.setInEdit(false);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Edit mode is cleared on both selections before the capture, so the captured
                // canvas is taken with no overlay in edit mode.
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                if (selectedTextOverlay != null) {
                    selectedTextOverlay.setInEdit(false);
                }
                resultBitmap = captureCanvas();
                // RESULT_OK is sent only when the write succeeded; otherwise the slide stays as it was.
                setResult(saveImageToCache(resultBitmap) ? RESULT_OK : RESULT_CANCELED);
                finish();


            }
        });


        stickerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Takes only the sticker out of edit mode, opens the picker, and hides the effect
                // list with its flag set, so the next effect tap shows the list again.
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                showStickerDialog();
                effectList.setVisibility(View.GONE);
                effectListHidden = true;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets the Activity default of
                // RESULT_CANCELED.
                finish();

            }
        });


        textLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears both selections and opens AddTextActivity with request code 112, which
                // must match the case handled in onActivityResult.
                deselectListener.onEditFinished();
                Intent intent = new Intent(ImageEditingActivity.this, AddTextActivity.class);
                startActivityForResult(intent, 112);


            }
        });


        effectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // effectListHidden is true while the list is hidden. A tap shows the list and
                // clears the flag, and the next tap hides it again.
                if (effectListHidden) {
                    effectList.setVisibility(View.VISIBLE);
                    effectListHidden = false;
                    effectListShown = true;
                } else {
                    effectList.setVisibility(View.GONE);
                    effectListHidden = true;
                    effectListShown = false;
                }

            }
        });

    }

}
