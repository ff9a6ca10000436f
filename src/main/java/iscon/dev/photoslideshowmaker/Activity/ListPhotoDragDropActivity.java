/*
 * Shows the photos in the app's photo directory in a draggable grid, takes a movie name, and turns
 * the photos into blurred square slide images before opening the video editor. onCreate fills the
 * static photoPaths list and gives that same list object to PhotoDragAdapter, so each later add,
 * set or clear on it, followed by notifyDataSetChanged, is what the grid shows. Images returned
 * with request 144 are copied into the directory on a worker thread, and an edited image (request
 * 135) replaces the entry at editPosition. Saving runs PreviewThread, then SlideExportTask, then
 * OpenVideoTask, with a progress dialog up until the editor opens.
 */
package iscon.dev.photoslideshowmaker.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import iscon.dev.photoslideshowmaker.R;
import iscon.dev.photoslideshowmaker.aaaaaaaaaa.gcm.MyApplication;
import iscon.dev.photoslideshowmaker.adapter.PhotoDragAdapter;
import iscon.dev.photoslideshowmaker.utils.BitmapUtils;
import iscon.dev.photoslideshowmaker.utils.FileUtils;
import iscon.dev.photoslideshowmaker.utils.MediaUtils;
import iscon.dev.photoslideshowmaker.view.DragGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "HandlerLeak" })
public class ListPhotoDragDropActivity extends Activity implements View.OnClickListener {
	

	private DragGridView photoGrid;
	// Static, so it outlives this activity instance; setupList replaces it with a fresh list on
	// each onCreate, and the adapter built there holds that same list.
	public static List<String> photoPaths = null;
	public static List<String> pickedNames;
	public static HashMap<String, Object> extraMap;
	public static HashMap<String, Object> tempMap;
	public EditText docNameField;
	String videoName;

	private Context activityContext;

	private ImageView saveButton;
	private ImageView clearButton;

	private File photoDir;

	private int screenWidth;
	private int screenHeight;

	private Context appContext;
	private PhotoDragAdapter adapter = null;
	private ProgressDialog progressDialog;
	// Grid index sent to the image editor, read back when request 135 returns.
	int editPosition;
	
	// True when the launching intent carries "video_name"; then no default name is generated and
	// an existing video with the typed name does not block saving.
	private boolean fromVideo = false;
    // createMovie only starts the export while this is false.
    boolean busy = false;
    // Added to the directory's file count when numbering copied images.
    private int pickOffset = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_photo_dragdrop);

		loadNativeAd();
		
		// Used as the context for the image editor intent.
		appContext = this;
        // Order matters: bindViews must come before setupList, which writes docNameField, and
        // setupList creates the adapter that refreshImages and setAdapter use.
        bindViews();
        setupList();
        registerListeners();
        
		// This re-lists the directory setupList just scanned.
		refreshImages();

		// A transparent selector, so touched cells show no highlight.
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			
		photoGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// setupList set the default name before registerListeners added the watcher, so the clear
		// button stays hidden until the user next edits the name.
		clearButton.setVisibility(View.GONE);
		
		
		  for (int i=0;i<photoPaths.size();i++) {
	        	
	        	Log.i("jj", "bindView: "+photoPaths.get(i));
	        }
	}
	
	

	private void bindViews() {
		findViewById(R.id.back).setOnClickListener(this);
		
		docNameField = (EditText) findViewById(R.id.edtDocName);

		photoGrid = (DragGridView) findViewById(R.id.drag_grid);
		
		findViewById(R.id.edit_photo_layout2).setOnClickListener(this);

		saveButton = (ImageView) findViewById(R.id.ivSave);
		clearButton = (ImageView) findViewById(R.id.ivClearText);
	}

	// Scales MediaUtils.cachedBitmap to a screenWidth square, blurs it with radius 25, and draws
	// the overlay icon centred on it. All three branches draw at the same centred position, so the
	// flags do not change the result. Example: a 1080-wide canvas and a 600-wide icon give a left
	// offset of 540 - 300 = 240; integer division rounds odd differences down.
	private Bitmap buildBlurredFrame(boolean last, boolean first) {
		Paint blue = new Paint();
		blue.setColor(MyApplication.getThemeColor());

		Bitmap bgBitmap = Bitmap.createScaledBitmap(MediaUtils.cachedBitmap,
				screenWidth, screenWidth, true);

		Bitmap original = BitmapUtils.getOverlayIcon(MediaUtils.cachedBitmap);

		Bitmap blurred = MediaUtils.blurBitmap(activityContext, bgBitmap, 25f);

		Canvas c = new Canvas(blurred);

		if (last) {
			c.drawBitmap(original, (c.getWidth() / 2) - (original.getWidth() / 2),
					(c.getHeight() / 2) - (original.getHeight() / 2), null);
		} else if (first) {
			c.drawBitmap(original, (c.getWidth() / 2) - (original.getWidth() / 2),
					(c.getHeight() / 2) - (original.getHeight() / 2), null);
		} else {
			c.drawBitmap(original, (c.getWidth() / 2) - (original.getWidth() / 2),
					(c.getHeight() / 2) - (original.getHeight() / 2), null);
		}

		return blurred;
	}

	// Writes MediaUtils.cachedBitmap as a quality-100 JPEG to photoDirectory/temp, whichever
	// isTemp is. Nothing is written if photoDirectory does not exist. Example: slideNo 7 gives
	// slide_00007.jpg. Exceptions are printed and the slide is skipped.
	private void saveSlide(int slideNo, boolean isTemp) {
		if (new File(MediaUtils.photoDirectory).exists()) {
			String slideLocation;
			if (isTemp) {
				slideLocation = MediaUtils.photoDirectory + "/temp";
			} else {
				slideLocation = MediaUtils.photoDirectory + "/temp";
			}
			File slideDir = new File(slideLocation);
			if (!slideDir.exists()) {
				// mkdir creates only this last level, which is enough because the parent was
				// checked above.
				slideDir.mkdir();
			}
			try {
				String slideFileName = "slide_"
						+ String.format(Locale.US, "%05d", slideNo) + ".jpg";
				File slideFile = new File(slideLocation, slideFileName);
				FileOutputStream out = new FileOutputStream(slideFile);
				try {
					MediaUtils.cachedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							out);
					out.flush();
					out.close();
				} catch (Exception jpgErr) {
					jpgErr.printStackTrace();
				}
			} catch (Exception frErr) {
				frErr.printStackTrace();
			}
		}
	}

	/**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateAdView(NativeContentAd nativeAd, NativeContentAdView adView) {
	    // Set the ad asset views.
	    adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        // The asset views are registered before their text and images are set, and setNativeAd
        // comes last.
        adView.setImageView(adView.findViewById(R.id.contentad_image));
	    adView.setBodyView(adView.findViewById(R.id.contentad_body));
	    adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

	    ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

	     ((TextView)adView.getBodyView()).setText(nativeAd.getBody());

	     ((TextView)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        
        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

	    // Only the first image is shown, if there is one.
        List<NativeAd.Image> images = nativeAd.getImages();
        // Only the first image is used; an empty list leaves the image view as inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

	    NativeAd.Image logo=nativeAd.getLogo();
	    if(logo==null){
	    	// INVISIBLE rather than GONE, so the layout keeps the logo's space.
	    	adView.getLogoView().setVisibility(View.INVISIBLE);
	    }else{
	    	
	    	((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
	    	 adView.getLogoView().setVisibility(View.VISIBLE);
	    }
	    // Assign native ad object to the native view.
	    adView.setNativeAd(nativeAd);
    }

	// Copies each picked path into photoDir on a background thread. Names use "slide_%5d.jpg",
	// which pads with spaces rather than zeros, so index 3 becomes "slide_    3.jpg".
	@SuppressLint("DefaultLocale")
	private void copyPickedImages(final String[] paths) {
        new Thread(new Runnable() {
            public void run() {
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }
                // Numbering starts at the count of every file in the directory, not only images.
                // Example: with 4 files present, the first copy gets index 4 and the next gets 5.
                int nextAvailable = photoDir.listFiles().length;
                for (String path : paths) {
                    File pickedFile = new File(path);
                    File destFile = new File(photoDir, String.format("slide_%5d.jpg", pickOffset  + nextAvailable));
                    // The counter moves on before the copy, so a failed copy still uses up its
                    // number.
                    nextAvailable++;
                    try {
                        MediaUtils.copyFile(pickedFile, destFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // Each copied file is listed on the UI thread, where the grid reads the list,
                    // so the grid grows as each copy lands.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            photoPaths.add(destFile.getAbsolutePath());
                            adapter.notifyDataSetChanged();

                        }
                    });
                }
            }
        } 
        ).start();


    }

	// Creates the shared lists, reads the screen size, picks a default movie name unless editing
	// an existing video, and loads the image paths found in the photo directory.
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void setupList() {
		MediaUtils.setTypeface(ListPhotoDragDropActivity.this, R.id.edtDocName);

		activityContext = this;

		photoPaths = new ArrayList<String>();

		pickedNames = new ArrayList<String>();

		extraMap = new HashMap<String, Object>();

		tempMap = new HashMap<String, Object>();



		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		// When editing an existing video, the name field and the directory creation below are
		// skipped.
		if (getIntent().hasExtra("video_name")) {
			fromVideo = true;
		} else {

			File sDir = new File(MediaUtils.photoDirectory);
			if (!sDir.exists()) {
				sDir.mkdirs();
			}
			File videoDir = new File(MediaUtils.videoDirectory);
			if (!videoDir.exists()) {
				videoDir.mkdirs();
			}
			// Picks "My Movie" if it is free, otherwise the first free "My Movie(n)" counting from
			// 1. Example: if My Movie.mp4 and My Movie(1).mp4 exist, the field gets "My Movie(2)".
			if (new File(MediaUtils.videoDirectory, "My Movie.mp4").exists()) {
				int fileNameCounter = 1;
				while (new File(MediaUtils.videoDirectory, "My Movie("
						+ fileNameCounter + ").mp4").exists()) {
					fileNameCounter++;
				}
				docNameField.setText("My Movie(" + fileNameCounter + ")");
			} else {
				docNameField.setText("My Movie");
			}
		}

		photoDir = new File(MediaUtils.photoDirectory);
		if (photoDir.exists()) {
			// Entries come in whatever order listFiles returns, which the File API does not fix.
			for (File f : photoDir.listFiles()) {
				if (FileUtils.isImageFile(f)) {
					photoPaths.add(f.getAbsolutePath());
				}
			}
		} else {
			photoDir.mkdirs();
		}

		// The adapter receives the same list object, not a copy of it.
		adapter = new PhotoDragAdapter(this, photoPaths, screenWidth, screenHeight);
	}
	
	
	private void openAlbumList() {
		String folderName=getIntent().getStringExtra("foldername");
		Intent i = new Intent(ListPhotoDragDropActivity.this, AlbumListActivity.class);
		
		// The incoming "foldername" extra is re-sent under the key "fodlername".
		i.putExtra("fodlername", folderName);
		i.putExtra("from", "DragDrop");
		startActivity(i);
		// Finishing removes this screen from the back stack when the album list opens.
		finish();
	}

	private void registerListeners() {
		saveButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		docNameField.addTextChangedListener(new DocNameWatcher());
	}

	// Needs at least one image. The existence check adds the video extension to the field text.
	private void createMovie() {
		// An empty list only shows a toast.
		if (photoPaths.size() <= 0) {
			Toast.makeText(this, " Select Few images for create your movie !!",
					Toast.LENGTH_LONG).show();
		} else {
			videoName = docNameField.getText().toString();
			File videoFilePath = new File(MediaUtils.videoDirectory, videoName + ".mp4");
			// A name clash blocks saving only when not editing an existing video.
			if (videoFilePath.exists() && !fromVideo) {
				Toast.makeText(
						this,
						videoName + " already exist! Please enter differt name",
						Toast.LENGTH_LONG).show();
			} else {
				if (!busy) {
					progressDialog = new ProgressDialog(
							ListPhotoDragDropActivity.this);
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setTitle("Please Wait......");
					progressDialog.setMessage("Preparing preview...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					new PreviewThread(photoPaths.size()).start();
				}
			}
		}
	}

	// Clears and refills the same list object, so the adapter sees the new contents without a new
	// adapter. If the directory is missing, it is created and the list is left as it was.
	private void refreshImages() {
		photoDir = new File(MediaUtils.photoDirectory);
		if (photoDir.exists()) {
			photoPaths.clear();
			for (File f : photoDir.listFiles()) {
				if (FileUtils.isImageFile(f)) {
					photoPaths.add(f.getAbsolutePath());
				}
			}
			adapter.notifyDataSetChanged();
			fromVideo = getIntent().hasExtra("video_name");
		} else {
			photoDir.mkdirs();
		}
	}

	private void openVideoEditing() {
		Intent editVideoIntent = new Intent(ListPhotoDragDropActivity.this,
				VideoEditingActivity.class);
		// String.valueOf turns an unset videoName into the text "null".
		editVideoIntent.putExtra("videoname", String.valueOf(videoName));
		ListPhotoDragDropActivity.this.startActivity(editVideoIntent);
	}

	// Requests a native content ad. When one loads, it is inflated from ad_content into the
	// placeholder frame, replacing any earlier ad. Video plays unmuted, and load failures are only
	// logged.
	private void loadNativeAd(){

        AdLoader.Builder builder = new AdLoader.Builder(this,getString(R.string.admob_native_advance));

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateAdView(contentAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("devlog","Failed to load native ad:: " + errorCode);
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ivSave:
			createMovie();

			break;
		case R.id.ivClearText:
			docNameField.setText("");
			break;
		case R.id.edit_photo_layout2:
			openAlbumList();
			break;
		}
	}

	// Holds the slide count but only launches SlideExportTask; the actual work runs in that task.
	class PreviewThread extends Thread {

		private final int slideCount;

		PreviewThread(int slideCount) {
			this.slideCount = slideCount;
		}

		@Override
		public void run() {
			new SlideExportTask().execute();
		}
	}

	class SlideExportTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Photo i is saved as slide i+1, then photo 0 is saved again as slide 0. Example: 3
			// photos give slide_00000 to slide_00003, four files in all.
			int previewSlides = photoPaths.size();
			for (int thisSlide = 0; thisSlide < previewSlides; thisSlide++) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// A bounds-only decode reads the size first, so the sample size can shrink the
				// real decode to about a screenWidth square.
				BitmapFactory.decodeFile(photoPaths.get(thisSlide), options);
				options.inSampleSize = BitmapUtils.calculateInSampleSize(options,
						screenWidth, screenWidth);
				options.inJustDecodeBounds = false;

				MediaUtils.cachedBitmap = BitmapFactory.decodeFile(
						photoPaths.get(thisSlide), options);

				// The branch depends on the MediaUtils first and last indexes, but
				// buildBlurredFrame produces the same image for every flag pair.
				if (MediaUtils.lastIndex > -1 && MediaUtils.firstIndex > -1) {
					MediaUtils.cachedBitmap = buildBlurredFrame(true, true);
				} else if (MediaUtils.lastIndex > -1) {
					MediaUtils.cachedBitmap = buildBlurredFrame(true, false);
				} else if (MediaUtils.firstIndex > -1) {
					MediaUtils.cachedBitmap = buildBlurredFrame(false, true);
				} else {
					MediaUtils.cachedBitmap = buildBlurredFrame(false, false);
				}
				saveSlide(thisSlide + 1, true);
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Index 0 exists because createMovie only starts the export with at least one path.
			BitmapFactory.decodeFile(photoPaths.get(0), options);
			options.inSampleSize = BitmapUtils.calculateInSampleSize(options,
					screenWidth, screenWidth);
			options.inJustDecodeBounds = false;
			MediaUtils.cachedBitmap = BitmapFactory.decodeFile(photoPaths.get(0),
					options);

			if (MediaUtils.lastIndex > -1 && MediaUtils.firstIndex > -1) {
				MediaUtils.cachedBitmap = buildBlurredFrame(true, true);
			} else if (MediaUtils.lastIndex > -1) {
				MediaUtils.cachedBitmap = buildBlurredFrame(true, false);
			} else if (MediaUtils.firstIndex > -1) {
				MediaUtils.cachedBitmap = buildBlurredFrame(false, true);
			} else {
				MediaUtils.cachedBitmap = buildBlurredFrame(false, false);
			}
			saveSlide(0, true);
			// The result is ignored by onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			new OpenVideoTask().execute();
		}
	}

	// Does no background work; its onPostExecute dismisses the progress dialog and opens the video
	// editor, leaving this activity open underneath.
	class OpenVideoTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (ListPhotoDragDropActivity.this.progressDialog != null
					&& ListPhotoDragDropActivity.this.progressDialog.isShowing()) {
				ListPhotoDragDropActivity.this.progressDialog.dismiss();
			}
			
			openVideoEditing();
		}
	}

	public void openImageEditor(final int pos) {
		
		Log.i("jj", "editclick: "+photoPaths.get(pos));
		editPosition = pos;
		Intent intent = new Intent(appContext, ImageEditingActivity.class);
		intent.putExtra("image", "file://" + photoPaths.get(pos));

		startActivityForResult(intent, 135);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
        // RESULT_OK = -1
        // RESULT_CANCELED = 0
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

            case 144:
                copyPickedImages(data.getStringArrayExtra("pickedImagesKey"));
                break;
                case 135:
                	// The edited path is read from a static field on ImageEditingActivity, not
                	// from the result intent.
                	photoPaths.set(editPosition,ImageEditingActivity.imagePath);
				adapter.notifyDataSetChanged();

                // Case 135 has no break, so it falls into default, which only breaks.
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // On cancel, an empty list closes the screen; otherwise the list is rebuilt from the
            // directory.
            if (photoPaths.size() <= 0) {
              finish();
            } else {
                refreshImages();
            }
        }
    }

	class DocNameWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable e) {
			if (e.toString().equals("")) {
				// INVISIBLE here keeps the button's space, whereas onCreate hides it with GONE.
				clearButton.setVisibility(View.INVISIBLE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	    // Back finishes the activity and consumes the key.
	    case KeyEvent.KEYCODE_BACK:
	    	finish();
	       return true;
	    default:
	        return super.onKeyDown(keyCode, event);
	    }
	}
}
