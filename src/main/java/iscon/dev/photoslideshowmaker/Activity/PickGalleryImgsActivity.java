/*
 * Shows the images of one bucket in a grid and lets the user toggle each one, writing the pick
 * into MediaUtils.albums at the bucket passed in the intent and numbering picks from the
 * application-wide counter in MyApplication. A camera button launches image capture into a
 * timestamped file, and each returned picture becomes a thumbnail in a strip whose remove buttons
 * fade and hide it. Leaving through back or confirm appends every still-visible strip picture to
 * the bucket as a selected image, then recounts the bucket's selected entries. Grid setup is
 * deferred: setupData starts a thread that only posts a message, and the handler then dismisses
 * the progress dialog and attaches the adapter on the main thread.
 */
package iscon.dev.photoslideshowmaker.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import iscon.dev.photoslideshowmaker.R;
import iscon.dev.photoslideshowmaker.aaaaaaaaaa.gcm.MyApplication;
import iscon.dev.photoslideshowmaker.model.GalleryImage;
import iscon.dev.photoslideshowmaker.utils.BaseActivity;
import iscon.dev.photoslideshowmaker.utils.MediaUtils;
import iscon.dev.photoslideshowmaker.utils.ProgressWheel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Grid screen for choosing images from one bucket. Selection state lives in
 * MediaUtils.albums, not in this activity.
 */
@SuppressLint("DefaultLocale")
public class PickGalleryImgsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once when the class loads; when the variable is unset it is null, and setupData then
     * clears hasSecondaryStorage.
     */
    static String secondaryStorage = System.getenv("SECONDARY_STORAGE");
    /**
     * Path of the latest capture target, set by createOutputFile before the camera starts and read
     * by addSelectedImage when it returns; it is static and is also kept in the saved instance
     * state.
     */
    public static String imagePath = null;
    /**
     * Working copy of the MyApplication counter, refreshed on every grid tap before it is
     * incremented.
     */
    protected int selectedCount;
    int overlaySize;
    int itemSize;
    private GalleryAdapter adapter;
    private ArrayList<String> imagePaths;
    private GridView gridView;
    private ImageView selectedImageView;
    private String[] pathSegments;
    private int screenWidth;
    private int screenHeight;
    private String folderName;
    private ProgressDialog progressDialog;
    private int displayedCount = 0;
    private int marginLeft;
    private int marginTop;
    private int bucketPosition = 0;
    int scrollOffset = 0;
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new MessageHandler();
    /**
     * Parallel to the thumbnail strip: a view's index here equals the tag on its remove button, so
     * entries are hidden but never removed, which keeps later indexes valid.
     */
    private static ArrayList<View> selectedViews;
    /**
     * Next index into selectedViews, advanced only after a view is added there.
     */
    private int tagCounter = 0;

    boolean hasSecondaryStorage = true;

    @SuppressLint("NewApi")
    private void setupData() {
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // getRealSize needs API 17 and reports the full display, including system bars; older
        // devices fall back to getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            display.getRealSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        imagePaths = new ArrayList<String>();
        folderName = getIntent().getStringExtra("foldername");
        TextView tvHeaderGrid = (TextView) findViewById(R.id.tvHeaderGrid);
        tvHeaderGrid.setText(folderName);
        MediaUtils.setTypeface(this, tvHeaderGrid);

        // A missing extra selects bucket 0.
        bucketPosition = getIntent().getIntExtra("buckid", 0);

        // Grid position i shows photoItems[i] and reads albums[bucketPosition].images[i], so
        // both lists must stay in the same order and length.
        for (GalleryImage p : MediaUtils.photoItems) {
            imagePaths.add(MediaUtils.getPathFromUri(getApplicationContext(), p.imageUri));
        }

        selectedViews = new ArrayList<View>();


        if (secondaryStorage != null) {
            pathSegments = secondaryStorage.split("/");
        } else {
            hasSecondaryStorage = false;
        }

        MediaUtils.setTypeface(this, R.id.tvHeader);

        progressDialog = new ProgressDialog(this, R.style.dialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.setContentView(R.layout.progress_dialog);

        TextView tvPdTitle = (TextView) progressDialog.findViewById(R.id.tvPdTitle);
        TextView tvPdMessage = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
        MediaUtils.setTypeface(this, tvPdTitle);
        MediaUtils.setTypeface(this, tvPdMessage);


        ImageView ivDialogIcon = (ImageView) progressDialog.findViewById(R.id.ivDialogIcon);
        ivDialogIcon.setImageResource(R.mipmap.ic_launcher);

        ProgressWheel progressWheel = (ProgressWheel) progressDialog.findViewById(R.id.progress_wheel);

        tvPdTitle.setText(getString(R.string.fetch_images));
        tvPdMessage.setText(getString(R.string.please_wait));

        MediaUtils.setTypeface(this, tvPdTitle);
        MediaUtils.setTypeface(this, tvPdMessage);

        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);

        // The handler is created on the main thread, so handleMessage and setupAdapter run there
        // even though the message is posted from this thread.
        new Thread(new LoadRunnable()).start();
    }

    private void initGrid() {
        gridView = (GridView) findViewById(R.id.grid);
    }

    private void setClickListeners() {
        findViewById(R.id.ivConfirm).setOnClickListener(this);
        findViewById(R.id.ivTakePicFromCamera).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void setupAdapter() {


        adapter = new GalleryAdapter(this);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ItemClickListener());

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path if the activity was recreated while the camera was open.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }

        setContentView(R.layout.activity_grid);
        setupData();
        initGrid();
        setClickListeners();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this process; the path comes back in onCreate.
        outState.putString("imagePath", imagePath);
    }

    private void dispatchTakePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // createOutputFile also stores the target path in imagePath as a side effect, so it must
        // run before the capture starts for addSelectedImage to find the file.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createOutputFile(PickGalleryImgsActivity.this, "image")));

        // Request code 2 is the only one onActivityResult handles.
        startActivityForResult(takePictureIntent, 2);
    }

    @SuppressLint("SimpleDateFormat")
    public File createOutputFile(Context context, String type) {

        File mediaStorageDir = null;
        // Falls back to the app's cache directory when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "AutoChangeLW");
        } else {
            mediaStorageDir = context.getCacheDir();
        }

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The name has one-second resolution, so two calls within the same second produce the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File mediaFile = null;
        // The comparison ignores case, and any type other than "image" gets an .mp4 name.
        if (type.equalsIgnoreCase("image")) {
            mediaFile = new File(mediaStorageDir, timeStamp + ".jpg");
        } else {
            mediaFile = new File(mediaStorageDir, timeStamp + ".mp4");
        }
        imagePath = mediaFile.getPath();
        return mediaFile;

    }

    @SuppressLint("InflateParams")
    public void addSelectedImage() {
        // If decoding yields null, nothing is added and tagCounter stays unchanged.
        File file = new File(imagePath);
        Bitmap bitmap = MediaUtils.decodeSampledBitmap(file, 100);
        Log.d("tag", "Gridview Call");
        if (bitmap != null) {

            final LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = vi.inflate(R.layout.selected_img_inflater, null);
            // The File stored as the tag is read back in onBackPressed to build the image Uri.
            v.setTag(file.getAbsoluteFile());

            selectedImageView = (ImageView) v.findViewById(R.id.ivSelectedImgForSelectedImgInflater);
            selectedImageView.setImageBitmap(bitmap);
            RelativeLayout rlSelectedContainerForSelImgInflater = (RelativeLayout) v.findViewById(R.id.rlSelectedContainerForSelImgInflater);
            ImageView ivRemoveSelectedImgForSelImgInflater = (ImageView) v.findViewById(R.id.ivRemoveSelectedImgForSelImgInflater);

            // Because tagCounter rises in step with selectedViews.add, this string equals the
            // index the view is about to take in selectedViews.
            ivRemoveSelectedImgForSelImgInflater.setTag(String.valueOf(tagCounter));
            ivRemoveSelectedImgForSelImgInflater.setOnClickListener(new RemoveClickListener());
            // Strip cells are square at a quarter of the screen width; for example, a width of
            // 1080 gives 270 by 270.
            int itemsize = screenWidth / 4;
            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(itemsize, itemsize);
            rlSelectedContainerForSelImgInflater.setLayoutParams(parentParams);
            overlaySize = itemsize;
            itemSize = itemsize;

            View animView = vi.inflate(R.layout.animated_img_inflater, null);
            ImageView ivAnimatedImage = (ImageView) animView.findViewById(R.id.ivAnimatedImgForAnimatedImgInflater);
            RelativeLayout.LayoutParams ivAnimParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
            ivAnimParams.setMargins(marginLeft, marginTop, 0, 0);
            ivAnimatedImage.setLayoutParams(ivAnimParams);
            ivAnimatedImage.setImageBitmap(bitmap);
            ivAnimatedImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // With itemSize 270 this gives 270 * 2 - 30 = 510.
            overlaySize = overlaySize * 2 - 30;

            // The list, the strip and the counter are updated together so that tag n always points
            // at selectedViews[n].
            selectedViews.add(v);
            ((LinearLayout) findViewById(R.id.llSelectedImages)).addView(v);
            tagCounter++;


        }
    }


    class RemoveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Log.d("tag", "Tag is  : " + v.getTag().toString());
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gone_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The view is hidden only when the fade ends; it stays in the list and the
                    // strip, and onBackPressed skips it because it is no longer VISIBLE.
                    selectedViews.get(Integer.parseInt(v.getTag().toString()))
                            .setVisibility(View.GONE);

                }
            });


            selectedViews.get(Integer.parseInt(v.getTag().toString()))
                    .startAnimation(animation);
            displayedCount--;
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are processed, so a cancelled capture adds nothing, and super is
        // called only in that case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 2:
                    addSelectedImage();
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (bucketPosition >= MediaUtils.albums.size()) {
            // The process was killed meanwhile; the album list loads the albums again.
            finish();
            return;
        }
        // Camera pictures still shown in the strip join this bucket's selection.
        for (View selected : selectedViews) {
            // Each visible strip picture takes the next value of the global counter and is
            // appended after the bucket's existing images, past the range the grid indexes.
            if (selected.getVisibility() == View.VISIBLE) {
                MyApplication.setSelectedCount(MyApplication.getSelectedCount() + 1);
                MediaUtils.albums.get(bucketPosition).images.add(new GalleryImage(Uri.fromFile((File) selected.getTag()), 0, MyApplication.getSelectedCount()));
            }
        }

        int tempSelectedCount = 0;
        // Recounts the entries with selectedOrder >= 0 and stores the total as the bucket's
        // selectedCount. For orders {-1, 3, -1, 5}, that gives 2.
        for (int i = 0; i < MediaUtils.albums.get(bucketPosition).images.size(); i++) {
            if (MediaUtils.albums.get(bucketPosition).images.get(i).selectedOrder >= 0) {
                tempSelectedCount++;
            }
        }
        MediaUtils.albums.get(bucketPosition).selectedCount = tempSelectedCount;
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm and back both go through onBackPressed to commit strip pictures and recount
            // the bucket; confirm then also calls super.finish.
            case R.id.ivConfirm:
                onBackPressed();
                super.finish();
                break;
            case R.id.ivTakePicFromCamera:
                dispatchTakePicture();
                break;
            case R.id.btnBack:
                onBackPressed();
                break;
        }
    }

    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread once the loader thread's message arrives, so the grid gets
            // its adapter only at that point.
            progressDialog.dismiss();
            setupAdapter();
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {

            // Only logs; toggling is done by the click listener that getView sets on each cell.
            Log.i("PhotoSlide", "Position " + position + " bucketPos " + bucketPosition);

        }
    }

    private class GalleryAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public GalleryAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count comes from imagePaths, while getView reads albums[bucketPosition].images
            // at the same position, so that list must have at least this many entries.
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its cached child lookups in its tag, so only new cells are
            // inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item, parent, false);
            }
            // The lookup goes through the cell's tag cache, so only the first bind of a cell calls
            // findViewById.
            final ImageView overlayview = ViewFinder.findCachedView(convertView, R.id.imgOverlay);

            Picasso.with(context)
                    .load("file://" + imagePaths.get(position))
                    .error(R.drawable.empty_photo)
                    .placeholder(R.drawable.empty_photo)
                    .resize(MediaUtils.screenWidth / 2, MediaUtils.screenWidth / 2)
                    .into(ViewFinder.<ImageView>findCachedView(convertView, R.id.image));


            // Any order other than -1, including 0, counts as selected and shows the overlay.
            if (MediaUtils.albums.get(bucketPosition).images.get(position).selectedOrder == -1) {
                overlayview.setVisibility(View.GONE);
            } else {
                overlayview.setVisibility(View.VISIBLE);
            }
            // A fresh listener is set on every bind, so a recycled cell acts on its current
            // position and overlay rather than an earlier one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("PhotoSlide", "onclick Position " + position);
                    // selectedOrder -1 means unselected, and 0 or more means selected.
                    int selectedOrder = MediaUtils.albums.get(bucketPosition).images.get(position).selectedOrder;
                    selectedCount = MyApplication.getSelectedCount();
                    // Example: with the counter at 4, tapping an unselected cell sets its order to
                    // 5 and the counter to 5; tapping it again sets the order back to -1 while the
                    // counter stays at 5, so the orders of live picks can have gaps.
                    if (selectedOrder >= 0) {
                        MediaUtils.albums.get(bucketPosition).images.get(position).selectedOrder = -1;
                        overlayview.setVisibility(View.GONE);
                    } else {
                        overlayview.setVisibility(View.VISIBLE);
                        selectedCount++;
                        MediaUtils.albums.get(bucketPosition).images.get(position).selectedOrder = selectedCount;
                        MyApplication.setSelectedCount(selectedCount);
                    }
                }
            });

            return convertView;
        }
    }

    class LoadRunnable implements Runnable {
        @Override
        public void run() {
            // The message's content is ignored; only its arrival matters.
            messageHandler.sendEmptyMessage(0);
        }
    }

    public static class ViewFinder {

        // Caches child view lookups in the parent view's tag.
        public static <T extends View> T findCachedView(View parentView, int id) {
            // The cell's tag must be null or a SparseArray from an earlier call; any other tag
            // makes this cast throw ClassCastException.
            SparseArray<View> viewHolder = (SparseArray<View>) parentView.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                parentView.setTag(viewHolder);
            }

            // A null result from findViewById is stored too, so a missing id is looked up again on
            // each call.
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = parentView.findViewById(id);
                viewHolder.put(id, childView);
            }

            return (T) childView;
        }
    }

}
