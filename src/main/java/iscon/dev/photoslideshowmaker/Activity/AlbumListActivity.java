/*
 * Lets the user pick photos album by album and turns the picks into numbered JPEG slides. On the
 * first resume it scans the device's images into MediaUtils.albumCovers and MediaUtils.albums.
 * These are index-aligned static lists shared with the picker and reorder screens, and the covers
 * are shown in a two-column grid. onAlbumSelected hands one album's image list to
 * PickGalleryImgsActivity. Next runs a chain of tasks: BuildSlidesTask gathers every image with
 * selectedOrder >= 0 into MediaUtils.slides, then PrepareImageTask and SaveSlideTask alternate,
 * one decode and one write per slide, until the last slide is saved and ListPhotoDragDropActivity
 * opens.
 */
package iscon.dev.photoslideshowmaker.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import iscon.dev.photoslideshowmaker.R;
import iscon.dev.photoslideshowmaker.aaaaaaaaaa.gcm.MyApplication;
import iscon.dev.photoslideshowmaker.adapter.AlbumAdapter;
import iscon.dev.photoslideshowmaker.model.AlbumInfo;
import iscon.dev.photoslideshowmaker.model.AlbumItem;
import iscon.dev.photoslideshowmaker.model.GalleryImage;
import iscon.dev.photoslideshowmaker.model.SlideGroup;
import iscon.dev.photoslideshowmaker.utils.BitmapUtils;
import iscon.dev.photoslideshowmaker.utils.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class AlbumListActivity extends Activity {


	/**
	 * Bucket id of the group being gathered while loadImageAlbums walks the cursor; a row with a
	 * different id closes the current album.
	 */
	String bucketId = "";
	Button backButton,  nextButton;
	private InterstitialAd interstitialAd;
	/**
	 * Static, so every instance shares it; set when Next starts a run and cleared 2 seconds later
	 * or on the next onResume.
	 */
	static boolean clickLocked;
	/**
	 * Both are set in onCreate before initViews, which reads activity for display metrics and the
	 * grid's layout manager; the tasks use activity for toasts and adapters.
	 */
	public static Activity activity;
	public static AlbumListActivity currentInstance;
	TextView totalText;
	AlbumAdapter imageAdapter;
	RecyclerView recyclerView;
	RecyclerView.LayoutManager layoutManager;

	private String folderName;
	/**
	 * Number of slides in the current run, taken from MediaUtils.slides.size(); SaveSlideTask
	 * stops once currentIndex reaches imageCount - 1.
	 */
	int imageCount;
	/**
	 * currentIndex is the slide that PrepareImageTask and SaveSlideTask are working on;
	 * screenWidth and screenHeight are read once per run in BuildSlidesTask.onPostExecute.
	 */
	int currentIndex=0,screenWidth,screenHeight;
	private int permissionRequestCode = 23;
	private int selectedPosition;
	ProgressDialog progressDialog;
	/**
	 * Images of the bucket being gathered in loadImageAlbums; they are copied into the album when
	 * the bucket ends.
	 */
	ArrayList<GalleryImage> albumImages=null;

	private Intent tempIntent;

	View.OnClickListener backListener = new BackClickListener();
	View.OnClickListener nextListener = new NextClickListener();

	/**
	 * Needs activity set first. It stores the display size in MediaUtils and resets
	 * MediaUtils.count, so the total shows (0) until a picker result or a DragDrop resume recounts
	 * it.
	 */
	private void initViews() {

		TextView tvHeader=(TextView)findViewById(R.id.tvHeader);
		tvHeader.setTypeface(MediaUtils.typeface);
		MediaUtils.setTypeface(AlbumListActivity.this,R.id.tvHeader);

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		MediaUtils.screenWidth = dm.widthPixels;
		MediaUtils.screenHeight = dm.heightPixels;

		
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		layoutManager = new GridLayoutManager(activity, 2);
		recyclerView.setLayoutManager(layoutManager);
		
		MediaUtils.count = 0;
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(nextListener);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(backListener);
		totalText = (TextView) findViewById(R.id.tvTotal);
		totalText.setText("(" + MediaUtils.count + ")");

	}
	/**
	 * Only builds the ad and its listener; requestInterstitial starts the load. The override of c
	 * calls requestInterstitial at once, so a later showInterstitial can find an ad loaded.
	 */
	private void loadInterstitialAd(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void a() {
				super.a();
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
			@Override
			public void b() {
				super.b();
			}
			@Override
			public void c() {
				super.c();
				requestInterstitial();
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
	 * Each asset view is registered on adView before it is filled, and setNativeAd comes last, so
	 * the ad is bound to views that already hold its content.
	 */
	private void populateNativeAd(NativeContentAd nativeAd, NativeContentAdView adView) {

		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setImageView(adView.findViewById(R.id.contentad_image));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

		List<NativeAd.Image> images = nativeAd.getImages();
		// Only the first image is shown; with none, the image view keeps what the layout gives it.
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}

		NativeAd.Image logoImage = nativeAd.getLogo();

		// INVISIBLE rather than GONE keeps the logo's space in the layout.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
		
		adView.setNativeAd(nativeAd);
	}
	
	
	// Groups the gallery images by bucket into albums, one cover item per bucket.
	private void loadImageAlbums() {

		final String columns[] = { Media._ID, Media.DATA, Media.BUCKET_ID,
				Media.BUCKET_DISPLAY_NAME };

		ArrayList<String> seenBucketIds = new ArrayList<String>();

		// The sort by bucket name and then bucket id keeps each bucket's rows together, which the
		// grouping below needs. _ID DESC makes a bucket's first row, and so its cover, the image
		// with the highest id.
		final String orderBy = Media.BUCKET_DISPLAY_NAME + " ASC,"
				+ Media.BUCKET_ID + " ASC," + Media._ID + " DESC";

		// Rows from the bucket named PhotoSlideshow are left out. In the shown code this query
		// runs on LoadAlbumsTask's background thread.
		Cursor imagecursor = getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, columns, Media.BUCKET_DISPLAY_NAME
						+ "!=?", new String[] { "PhotoSlideshow" }, orderBy);

		// With no rows nothing is added and the cursor is just closed.
		if (imagecursor.moveToFirst()) {

			final int colindexname = imagecursor
					.getColumnIndex(Media.BUCKET_DISPLAY_NAME);

			final int colindexbucketid = imagecursor
					.getColumnIndex(Media.BUCKET_ID);
			final int colindexid = imagecursor.getColumnIndex(Media._ID);
			// Seeded with the first row's bucket, so the first bucket's cover does not flush an
			// empty album.
			bucketId = imagecursor.getString(colindexbucketid);

			currentAlbum = new AlbumInfo();
			albumImages = new ArrayList<GalleryImage>();

			currentAlbum.bucketId = bucketId;

			do {

				AlbumItem albumItem = new AlbumItem();

				albumItem.bucketName = imagecursor.getString(colindexname);
				albumItem.bucketId = imagecursor.getString(colindexbucketid);

				int id = imagecursor.getInt(colindexid);
				Uri contentUri = Uri.withAppendedPath(
						Media.EXTERNAL_CONTENT_URI, Integer.toString(id));

				// seenBucketIds holds the bucket ids already seen, so only the first row of each
				// bucket adds a cover.
				if (!seenBucketIds.contains(albumItem.bucketId)) {

					seenBucketIds.add(albumItem.bucketId);
					albumItem.imageUri = contentUri;
					albumItem.imageId = id;

					MediaUtils.albumCovers.add(albumItem);

					// Rows A1, A2, B1 give covers [A, B]. At B1 the images A1 and A2 go into an
					// album for A, and B1 starts a new list. This keeps albums and albumCovers
					// index-aligned, which onAlbumSelected relies on.
					if (!bucketId.equals(albumItem.bucketId)) {

						currentAlbum.bucketId = bucketId;
						currentAlbum.images = new ArrayList<GalleryImage>();
						currentAlbum.images.addAll(albumImages);
						MediaUtils.albums.add(currentAlbum);
						bucketId = albumItem.bucketId;
						currentAlbum = new AlbumInfo();
						albumImages = new ArrayList<GalleryImage>();

					}

				}

				// For rows after a bucket's first, albumItem.imageUri is unset, so the uri and id
				// are set again just below. selectedOrder -1 marks the image as not picked; the
				// slide builders look for 0 or more.
				GalleryImage galleryImage = new GalleryImage(albumItem.imageUri,
						albumItem.imageId, colindexbucketid);
				galleryImage.imageUri = contentUri;
				galleryImage.imageId = id;
				galleryImage.selectedOrder = -1;
				albumImages.add(galleryImage);

			} while (imagecursor.moveToNext());

			// Flushes the last bucket, which no later row closes.
			currentAlbum.bucketId = bucketId;
			currentAlbum.images = new ArrayList<GalleryImage>();
			currentAlbum.images.addAll(albumImages);
			MediaUtils.albums.add(currentAlbum);

		}
		imagecursor.close();

	}	

	@Override

	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("PhotoSlide", "onActivityResult Requestcode " + requestCode);
		if (imageAdapter != null && requestCode == 0) {

			int length = MediaUtils.albums.size();

			MediaUtils.count = 0;
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					 if(MediaUtils.albums.get(i).selectedCount!=0)
					 {
					MediaUtils.count += MediaUtils.albums.get(i).selectedCount;
					 }
				}
			}
			
			totalText.setText("(" + MediaUtils.count + ")");
		
			imageAdapter.notifyDataSetChanged();

		} else if (imageAdapter != null && requestCode == 69) {
			imageAdapter.notifyDataSetChanged();

		}
		
			// For RESULT_OK on request 1010 this screen always closes. It passes RESULT_OK on only
			// when the isExit extra is true.
			if(resultCode==Activity.RESULT_OK&&requestCode==1010){
					if(data != null){
						if(data.getBooleanExtra("isExit", false))
							setResult(Activity.RESULT_OK);
					}
					finish();
			}
	}
	/**
	 * Uses one position for both albums and albumCovers, relying on their index alignment. The
	 * buckid extra carries this position, not a bucket id, and request code 0 brings the result
	 * back to onActivityResult.
	 */
	public void onAlbumSelected(int positon) {
		
		selectedPosition = positon;

		// This assigns the album's own list, so changes made through photoItems show up in
		// albums.
		MediaUtils.photoItems = MediaUtils.albums.get(positon).images;
		
		folderName = MediaUtils.albumCovers.get(positon).bucketName;

		Intent galleryIntent = new Intent(AlbumListActivity.this,
				PickGalleryImgsActivity.class);
		galleryIntent.putExtra("foldername", folderName);
		galleryIntent.putExtra("buckid", selectedPosition);
		startActivityForResult(galleryIntent, 0);

	}
	
	/**
	 * Routes the header's back button through onBackPressed, so both paths run the same slide
	 * collection.
	 */
	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			onBackPressed();

		}
	}
	
	@Override
	public void onBackPressed() {

		int albumLenght = MediaUtils.albums.size();

		for (int k = 0; k < albumLenght; k++) {

			int groupImageLenght = MediaUtils.albums.get(k).images.size();

			for (int j = 0; j < groupImageLenght; j++) {

				int slideOrder = MediaUtils.albums.get(k).images.get(j).selectedOrder;

				if (slideOrder >= 0) {

					SlideGroup slideGroup = new SlideGroup();

					slideGroup.slideId = MyApplication.getSlideId();

					MyApplication.setSlideId(slideGroup.slideId + 1);

					slideGroup.imageId = MediaUtils.albums.get(k).images.get(j).imageId;
					slideGroup.imageUri = MediaUtils.albums.get(k).images.get(j).imageUri
							.toString();
					slideGroup.position = -1;

					slideGroup.selectedOrder = slideOrder;

					MediaUtils.slides.add(slideGroup);
				}

			}

		}
		
		// Copying through a HashSet drops entries it treats as equal, but it also loses list
		// order, so slides and slideImageUris come back in hash order.
		HashSet<SlideGroup> slideSet = new HashSet<SlideGroup>();
		slideSet.addAll(MediaUtils.slides);
		MediaUtils.slides.clear();
		MediaUtils.slides.addAll(slideSet);
		
		HashSet<String> uriSet=new HashSet<String>();
		uriSet.addAll(MediaUtils.slideImageUris);
		MediaUtils.slideImageUris.clear();
		MediaUtils.slideImageUris.addAll(uriSet);
		
	
		imageCount = MediaUtils.slides.size();
	
		finish();
	}

	
	/**
	 * Starts a run only while clickLocked is clear. Every click posts a reset 2 seconds later, so
	 * a second click inside that window is ignored.
	 */
	class NextClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {

			if (!clickLocked) {
				// imagePaths and slideImageUris are filled again on each run, so earlier results are
				// cleared first.
				if(MediaUtils.imagePaths!=null&&MediaUtils.imagePaths.size()>0){
					MediaUtils.imagePaths.clear();
				}if(MediaUtils.slideImageUris!=null&&MediaUtils.slideImageUris.size()>0){
					MediaUtils.slideImageUris.clear();
				}
				
				 new BuildSlidesTask().execute();
				clickLocked = true;
			}

			new Handler().postDelayed(new ResetLockRunnable(), 2000);
		}

		class ResetLockRunnable implements Runnable {

			@Override
			public void run() {
				clickLocked = false;

			}

		}
	}
	
	
	/**
	 * Runs on BuildSlidesTask's background thread before any slide is written, so slide files from
	 * an earlier run are removed. Only direct children are deleted, then the folder. Each removal
	 * is followed by a media-scan broadcast for photoDirectory: ACTION_MEDIA_SCANNER_SCAN_FILE on
	 * KitKat and later, ACTION_MEDIA_MOUNTED before.
	 */
	private void clearTempFolder() {

		final File file = new File(MediaUtils.photoDirectory);
		if (file.exists()) {
			File[] allFiles = file.listFiles();
			if (allFiles != null) {
				for (File file2 : allFiles)
					file2.delete();
			}
			file.delete();

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

				Intent scanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scanIntent.setData(Uri.fromFile(new File(
						MediaUtils.photoDirectory)));
				sendBroadcast(scanIntent);
			} else {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://" + MediaUtils.photoDirectory)));
			}
		}

		// The temp subfolder gets the same treatment, and its broadcast also names photoDirectory.
		final File file2 = new File(MediaUtils.photoDirectory + "/temp");
		if (file2.exists()) {
			File[] allFiles = file2.listFiles();
			if (allFiles != null) {
				for (File tempFile : allFiles)
					tempFile.delete();
			}
			file2.delete();

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

				tempIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				tempIntent.setData(Uri.fromFile(new File(
						MediaUtils.photoDirectory)));
				sendBroadcast(tempIntent);
			} else {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://" + MediaUtils.photoDirectory)));
			}
		}
	}
	
	/**
	 * Each call makes a new non-cancelable dialog and stores it in progressDialog, which the tasks
	 * later dismiss.
	 */
	private void showProgress() {

		progressDialog = new ProgressDialog(AlbumListActivity.this);

		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setTitle("Please Wait......");
		progressDialog.setMessage("Preparing Album...");
		progressDialog.setCancelable(false);
		progressDialog.show();

	}
	
	/**
	 * First step of a run: it shows the dialog and gathers the picked images into slides. It hands
	 * over to PrepareImageTask only when at least one image was found.
	 */
	private class BuildSlidesTask extends AsyncTask<Void, Void, Boolean> {

		int albumCount;


		@Override
		protected void onPreExecute() {
			showProgress();
			// albumCount is read on the UI thread before the background loop uses it.
			albumCount = MediaUtils.albums.size();

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			clearTempFolder();

			// slides is only appended to here; it is emptied after a finished run, a failed one
			// and a fresh album load.
			for (int i = 0; i < albumCount; i++) {


				
				int imageCount = MediaUtils.albums.get(i).images.size();

				for (int j = 0; j < imageCount; j++) {

					int slideOrder = MediaUtils.albums.get(i).images.get(j).selectedOrder;

					if (slideOrder >= 0) {

						SlideGroup slideGroup = new SlideGroup();


						slideGroup.slideId = MyApplication.getSlideId();

						MyApplication.setSlideId(slideGroup.slideId + 1);

						slideGroup.imageId = MediaUtils.albums.get(i).images.get(j).imageId;
						slideGroup.imageUri = MediaUtils.albums.get(i).images.get(j).imageUri.toString();
						slideGroup.position = -1;

						slideGroup.selectedOrder = slideOrder;

						MediaUtils.slides.add(slideGroup);


						Log.i("jj", "doInBackground: "+MediaUtils.albums.get(i).images.toString());
					}

				}

			}

			imageCount = MediaUtils.slides.size();

			// An empty selection returns false, so onPostExecute shows the toast instead of
			// starting a decode.
			if (imageCount <= 0) {
				return false;
			}

			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {

				// Slide files are numbered from imagePaths.size() + 1. After the Next click has
				// emptied imagePaths this is 1, so the first file is slide_00001.jpg.
				MediaUtils.nextSlideNumber = MediaUtils.imagePaths.size() + 1;

				if (MediaUtils.nextSlideNumber == 0) {
					MediaUtils.nextSlideNumber = 1;
				}

				currentIndex = 0;
				// The screen size is fixed for the whole run; decodeImage sizes every slide
				// against screenWidth.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
				new PrepareImageTask().execute();
			} else {

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(activity, "Select At Least One Image", Toast.LENGTH_SHORT).show();
			}

		}

	}


	/**
	 * Decodes one slide, slides[currentIndex], into MediaUtils.cachedBitmap. onPostExecute hands
	 * the result to onImageDecoded, which starts SaveSlideTask on success. A new instance is made
	 * for each slide.
	 */
	class PrepareImageTask extends AsyncTask<Boolean, Void, Boolean> {

		String previousPath = "";
		String decodePath;
		int scaledWidth, scaledHeight, offsetX, offsetY;
		boolean skipDecode;

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return decodeImage(params);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			onImageDecoded(result);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread. getImagePath turns the content Uri into a file path with a
			// synchronous query. The Uri of every decoded slide is added to slideImageUris in slide
			// order.
			decodePath = getImagePath(Uri.parse(MediaUtils.slides.get(currentIndex).imageUri));
			if (previousPath.equals(decodePath)) {
				skipDecode = true;
			} else {
				MediaUtils.slideImageUris
						.add(MediaUtils.slides.get(currentIndex).imageUri);
				skipDecode = false;
			}
			previousPath = decodePath;
		}

		protected Boolean decodeImage(Boolean... params) {

			// With skipDecode set the result is false, and onImageDecoded treats that as a failure
			// that ends the run.
			if (skipDecode) {
				return false;
			}
			File decodeFile = new File(decodePath);
			boolean success;
			try {
				// The first decode reads only the bounds, so inSampleSize can be chosen before
				// pixels are loaded; the target is a square of screenWidth on each side.
				BitmapFactory.Options optionSize = new BitmapFactory.Options();
				optionSize.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(decodeFile.getPath(), optionSize);

				optionSize.inSampleSize = BitmapUtils.calculateInSampleSize(optionSize, screenWidth,screenWidth);
				optionSize.inJustDecodeBounds = false;

				// The previous slide's bitmap is recycled before the new decode, so cachedBitmap
				// holds only the current slide.
				if (MediaUtils.cachedBitmap != null) {
					MediaUtils.cachedBitmap.recycle();
					MediaUtils.cachedBitmap = null;
				}

				MediaUtils.cachedBitmap = BitmapFactory.decodeFile(decodeFile.getPath(), optionSize);

				BitmapUtils.notifyGallery(activity,Uri.parse(MediaUtils.slides.get(currentIndex).imageUri));

				// A second decode with the same options is tried once when the first returns null.
				// A null after that makes getWidth throw, which the catch turns into false.
				if (MediaUtils.cachedBitmap == null) {
					MediaUtils.cachedBitmap = BitmapFactory.decodeFile(decodeFile.getPath(), optionSize);

				}

				int imageWidth = MediaUtils.cachedBitmap.getWidth();
				int imageHeight = MediaUtils.cachedBitmap.getHeight();

				// Fits the bitmap in a square of side screenWidth, multiplying before dividing to
				// keep integer precision. With screenWidth 1080 and a 1000x750 bitmap: scaledWidth
				// 1080, scaledHeight 750*1080/1000 = 810, offsetY (1080-810)/2 = 135. A 750x1000
				// bitmap gives scaledHeight 1080, scaledWidth 810, offsetX 135. A square bitmap
				// takes the second branch.
				boolean isWideImage = imageWidth > imageHeight;

				if (isWideImage) {
					scaledWidth = screenWidth;
					scaledHeight = (imageHeight * screenWidth) / imageWidth;
					offsetX = 0;
					offsetY = (screenWidth - scaledHeight) / 2;
				} else {
					scaledHeight = screenWidth;
					scaledWidth = imageWidth * screenWidth / imageHeight;
					offsetY = 0;
					offsetX = (screenWidth - scaledWidth) / 2;
				}

				success = true;
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}

			return success;

		}



	}


	
	/**
	 * Writes cachedBitmap as a JPEG at quality 70 and returns its path. A failed write throws, so
	 * no slide is recorded for it.
	 */
	private String saveSlideImage() throws IOException {
		final File photofolder = new File(MediaUtils.photoDirectory);

		// Recreates the folder when clearTempFolder has removed it.
		if (!photofolder.exists()) {
			photofolder.mkdirs();
		}
		try {
			// A .nomedia file is made on each call; createNewFile leaves an existing one alone,
			// and a failure here is only logged.
			final File noMediaFile = new File(photofolder, ".nomedia");
			noMediaFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Locale.US keeps the digits ASCII, for example nextSlideNumber 7 gives slide_00007.jpg. The
		// counter then moves on for the next slide.
		File imgFile = new File(photofolder, "slide_"
				+ String.format(Locale.US, "%05d", MediaUtils.nextSlideNumber) + ".jpg");
		MediaUtils.nextSlideNumber++;

		try {

			FileOutputStream outputStream = new FileOutputStream(imgFile);

			try {

				if (!MediaUtils.cachedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)) {
					throw new IOException("Could not write " + imgFile);
				}

				outputStream.flush();
				outputStream.close();

				// The scan starts only after the stream is closed, so the scanner sees the
				// complete file.
				MediaScannerConnection.scanFile(
						AlbumListActivity.this,
						new String[] { imgFile.getAbsolutePath() },
						new String[] { "image/*" }, null);
			} catch (Exception e) {
				// The stream is closed here as well before the exception goes on, since the close
				// above was skipped.
				e.printStackTrace();
				outputStream.close();
				throw e;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return imgFile.getAbsolutePath();

	}

	/**
	 * Writes the bitmap decoded for the current slide, then decides whether the run goes on, ends
	 * or fails.
	 */
	class SaveSlideTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {

			boolean success;

			try {
				String slidePath = saveSlideImage();
				// Only a successful write adds a path, and paths are added in slide order.
				MediaUtils.imagePaths.add(slidePath);
				success = true;
			} catch (Exception e) {
				success = false;

			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// A slide that could not be written ends the run as a failed decode does. Otherwise
			// starts the next slide until currentIndex reaches imageCount - 1. After the last
			// slide the bitmap is released, slides is cleared, and the reorder screen opens.
			if (!result) {
				onImageDecoded(false);
			} else if (currentIndex < imageCount - 1) {
				currentIndex++;

				new PrepareImageTask().execute();
			} else {
				currentIndex = 0;
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();

				}

				// The last slide's bitmap is no longer needed once it is written.
				if (MediaUtils.cachedBitmap != null) {
					MediaUtils.cachedBitmap.recycle();
				}
				if (MediaUtils.slides.size() > 0) {
					MediaUtils.slides.clear();
				}


				Intent intent = new Intent(AlbumListActivity.this,
						ListPhotoDragDropActivity.class);

				// Request code 69 makes onActivityResult redraw the grid on return. The
				// interstitial is shown only if one has finished loading.
				startActivityForResult(intent, 69);
				showInterstitial();


			}

		}
	}

	
	
	/**
	 * Runs on the UI thread, called by PrepareImageTask and by SaveSlideTask after a write
	 * failure. On success it starts the write. The progress value depends only on imageCount: 4
	 * slides give 100/4 + 1 = 26.
	 */
	protected void onImageDecoded(boolean success) {

		if (success) {

			new SaveSlideTask().execute();
			progressDialog.setProgress((100 / imageCount) + 1);
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// The failed run's slides are dropped, so the next run does not build them again.
			MediaUtils.slides.clear();
			Toast.makeText(activity, "Error in Creating Image ", Toast.LENGTH_SHORT).show();

			// A failure closes this screen as well as ending the run.
			finish();
		}
	}
	
	
	/**
	 * The CursorLoader is used synchronously: loadInBackground runs on the calling thread, and
	 * only the first row's DATA column is read. A camera picture's file Uri is its path.
	 */
	private String getImagePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}

		CursorLoader loader = new CursorLoader(
				activity, uri, new String[] { Media.DATA }, null,
				null, null);
		Cursor cursor = loader.loadInBackground();

		int column_idx = cursor.getColumnIndexOrThrow(Media.DATA);

		cursor.moveToFirst();
		String path = cursor.getString(column_idx);
		cursor.close();
		return path;

	}
	/**
	 * Ads are requested first. activity and currentInstance are set before initViews, because
	 * initViews reads activity. The storage permission is requested when missing; albums are
	 * loaded in onResume.
	 */
	@Override
	protected  void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_album_list);
		loadNativeAd();
		loadInterstitialAd(AlbumListActivity.this);
		requestInterstitial();
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {

			Log.i("tag", "Marshmallow");

		} else {

			Log.i("tag", "not Marshmallow");
		}

		currentInstance = this;
		activity = this;
		initViews();
		if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE }, permissionRequestCode);
		}
		
	}
	
	@Override
	protected  void onDestroy() {
		// Clears the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	
	
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Only a toast is shown; an empty grantResults counts as denied. Albums are not reloaded
		// here.
		if (requestCode == permissionRequestCode) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	/**
	 * Clears clickLocked so a run can start after returning. The albums live in static MediaUtils
	 * lists, so the device scan runs only when albumCovers is null or empty; otherwise the
	 * existing covers are shown again.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		clickLocked = false;
		
		String isFrom=getIntent().getStringExtra("from");
		Log.i("PHOTO", "From " + isFrom);


		// Coming back with from set to DragDrop, the total is recounted from each album's
		// selectedCount and the grid is rebuilt with a fresh layout manager and adapter.
		if(isFrom!=null&&isFrom.equals("DragDrop")){
			
			if (MediaUtils.albums != null
					&& MediaUtils.albums.size() > 0) {

				
				
				int length = MediaUtils.albums.size();
				Log.i("PHOTO", "ImageUri lenght " + length);

				MediaUtils.count = 0;
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						if(MediaUtils.albums.get(i).selectedCount!=0)
						{
							MediaUtils.count += MediaUtils.albums.get(i).selectedCount;
							Log.i("PHOTO", "Image Album at " + i + " count "+MediaUtils.albums.get(i).selectedCount);
						}									
					}				

				}
				
				totalText.setText("(" + MediaUtils.count + ")");
				

				Log.i("PHOTO", "data lenght " + MediaUtils.albumCovers.size());

				recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
				layoutManager = new GridLayoutManager(activity, 2);
				recyclerView.setLayoutManager(layoutManager);
				imageAdapter = new AlbumAdapter(activity, MediaUtils.albumCovers);
				recyclerView.setAdapter(imageAdapter);


			}
		}else{
			if (MediaUtils.albumCovers != null
					&& MediaUtils.albumCovers.size() >= 1) {

				imageAdapter = new AlbumAdapter(activity, MediaUtils.albumCovers);
				recyclerView.setAdapter(imageAdapter);

			} else {
				// Fresh lists are made on the UI thread before LoadAlbumsTask fills them.
				MediaUtils.albumCovers = new ArrayList<AlbumItem>();
				MediaUtils.albums = new ArrayList<AlbumInfo>();					
				new LoadAlbumsTask().execute();
			}

		}

	}

	/**
	 * Scans the albums with the progress dialog up, then shows the covers and empties slides, so
	 * no earlier slides carry into a run.
	 */
	class LoadAlbumsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			loadImageAlbums();

			return null;
		}
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			imageAdapter = new AlbumAdapter(activity, MediaUtils.albumCovers);
			recyclerView.setAdapter(imageAdapter);
			progressDialog.dismiss();
			MediaUtils.slides.clear();
		}

		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

	}
	/**
	 * Album being gathered in loadImageAlbums; replaced by a new one each time a bucket is
	 * flushed.
	 */
	AlbumInfo currentAlbum = null;
	/**
	 * Each loaded content ad replaces whatever fl_adplaceholder holds. Video in the ad starts with
	 * sound, and a load failure is only logged.
	 */
	private void loadNativeAd(){
		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
				NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
						.inflate(R.layout.ad_content, null);
				populateNativeAd(ad, adView);
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});

		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

		builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("rina","Failed to load native ad:: "+errorCode);
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Does nothing until loadInterstitialAd has created the ad, so onCreate calls that first.
	 */
	private void requestInterstitial() {
		if (this.interstitialAd != null) {
			this.interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	/**
	 * An ad that has not finished loading is skipped, not waited for.
	 */
	private void showInterstitial() {
		if ((this.interstitialAd != null) && (this.interstitialAd.isLoaded())) {
			this.interstitialAd.show();
		}
	}
}
