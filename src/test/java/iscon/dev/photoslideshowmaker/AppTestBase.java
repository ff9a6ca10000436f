package iscon.dev.photoslideshowmaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import iscon.dev.photoslideshowmaker.Activity.ActivityDefaults;
import iscon.dev.photoslideshowmaker.Activity.AlbumListActivity;
import iscon.dev.photoslideshowmaker.Activity.ListPhotoDragDropActivity;
import iscon.dev.photoslideshowmaker.Activity.PickGalleryImgsActivity;
import iscon.dev.photoslideshowmaker.Activity.VideoEditingActivity;
import iscon.dev.photoslideshowmaker.aaaaaaaaaa.gcm.MyApplication;
import iscon.dev.photoslideshowmaker.utils.MediaUtils;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Starts each test as a fresh app start: one external storage folder for the whole run, emptied,
 * the media-store stand-in registered, permissions granted and the shared statics cleared.
 */
public abstract class AppTestBase {

	public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

	protected Application app;

	@Before
	public void freshStart() throws IOException {
		deleteTree(SDCARD);
		SDCARD.mkdirs();
		// The native runtime sets up its JNI class references on first file decode; doing that on
		// this thread keeps it from happening first on a background thread, where it aborts.
		android.graphics.BitmapFactory.decodeFile(writePicture(new File(SDCARD, "warm-up.png"), Color.BLACK, 2, 2).getPath());
		new File(SDCARD, "warm-up.png").delete();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		MediaUtils.albumCovers = new ArrayList<>();
		MediaUtils.albums = new ArrayList<>();
		MediaUtils.slides = new ArrayList<>();
		MediaUtils.imagePaths = new ArrayList<>();
		MediaUtils.slideImageUris = new ArrayList<>();
		MediaUtils.count = 0;
		MyApplication.setSelectedCount(0);
		MyApplication.setSlideId(0);
		ActivityDefaults.startSlide = 1;
		ListPhotoDragDropActivity.photoPaths = null;
		VideoEditingActivity.audioPath = null;
		iscon.dev.photoslideshowmaker.media.MediaUtils.selectedSong = null;
	}

	/** Writes a JPEG of the given size: a solid colour with a white square in its top-left quarter. */
	protected static File makePicture(String folder, String name, int color, int width, int height) throws IOException {
		return writePicture(new File(new File(SDCARD, folder), name), color, width, height);
	}

	protected static File writePicture(File file, int color, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, width / 4, height / 4, paint);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the fake clock and real background threads run until the condition holds or 20 s pass. */
	protected static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	/** Starts the manifest's launcher activity, as the device's launcher does. */
	protected Activity launchHome() throws ClassNotFoundException {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(home, launch).setup().get();
		idle();
		return activity;
	}

	/** From the home screen, opens the album list and waits until it shows its albums. */
	protected AlbumListActivity openAlbums(int albumCount) throws Exception {
		Activity home = launchHome();
		home.findViewById(R.id.btnCreate).performClick();
		final AlbumListActivity albums = startNext(home, AlbumListActivity.class);
		final ViewGroup list = (ViewGroup) albums.findViewById(R.id.recycler_view);
		waitFor(() -> list.getChildCount() == albumCount);
		return albums;
	}

	/** Taps an album, taps the given cells of its picture grid, confirms and hands the result back. */
	protected PickGalleryImgsActivity pickInAlbum(AlbumListActivity albums, int album, int... cells) throws Exception {
		((ViewGroup) albums.findViewById(R.id.recycler_view)).getChildAt(album).performClick();
		Intent pick = shadowOf(albums).peekNextStartedActivity();
		PickGalleryImgsActivity picker = startNext(albums, PickGalleryImgsActivity.class);
		final ViewGroup grid = (ViewGroup) picker.findViewById(R.id.grid);
		waitFor(() -> grid.getChildCount() > 0);
		for (int cell : cells) {
			grid.getChildAt(cell).performClick();
		}
		picker.findViewById(R.id.ivConfirm).performClick();
		shadowOf(albums).receiveResult(pick, Activity.RESULT_CANCELED, null);
		return picker;
	}

	/** From the home screen: pictures in two albums, three picked, Next; the reorder screen. */
	protected ListPhotoDragDropActivity buildThreeSlides() throws Exception {
		makePicture("Camera", "a.jpg", Color.RED, 400, 300);
		makePicture("Camera", "b.jpg", Color.GREEN, 300, 400);
		makePicture("Family", "c.jpg", Color.BLUE, 320, 320);
		final AlbumListActivity albums = openAlbums(2);
		pickInAlbum(albums, 0, 0, 1);
		pickInAlbum(albums, 1, 0);
		albums.findViewById(R.id.btnNext).performClick();
		waitFor(() -> shadowOf(albums).peekNextStartedActivity() != null);
		return startNext(albums, ListPhotoDragDropActivity.class);
	}

	/** Taps the view at the given point: a finger down, then up. */
	protected static void tap(View view, float x, float y) {
		long down = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps the middle of the given child of a list. */
	protected static void tapChild(ViewGroup list, int index) {
		View child = list.getChildAt(index);
		tap(list, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
	}

	/** The view drawn into a new bitmap. */
	protected static Bitmap render(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The middle of what the view shows is grey, and not the white of an empty view. */
	protected static void assertShowsGrey(View view) {
		Bitmap shown = render(view);
		int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		org.junit.Assert.assertEquals(Color.red(middle), Color.green(middle), 3);
		org.junit.Assert.assertEquals(Color.green(middle), Color.blue(middle), 3);
		org.junit.Assert.assertNotEquals(Color.WHITE, middle);
	}

	/** Starts the activity that the given one asked for, as the system would. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
		idle();
		return controller.get();
	}

	/** The texts of the visible TextViews (buttons marked) under the view, in layout order. */
	protected static void collectTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]"
					: ((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	protected static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}
}
