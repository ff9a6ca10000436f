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
import iscon.dev.photoslideshowmaker.Activity.ListPhotoDragDropActivity;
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
	public void freshStart() {
		deleteTree(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		MediaUtils.audioItems = new ArrayList<>();
		MediaUtils.effectItems = new ArrayList<>();
		MediaUtils.slides = new ArrayList<>();
		MediaUtils.imagePaths = new ArrayList<>();
		MediaUtils.videoPaths = new ArrayList<>();
		MediaUtils.count = 0;
		MyApplication.setSelectedCount(0);
		MyApplication.setSlideId(0);
		ActivityDefaults.value = 1;
		ListPhotoDragDropActivity.photoPaths = null;
		VideoEditingActivity.audioPath = null;
		iscon.dev.photoslideshowmaker.media.MediaUtils.themeSettings = null;
	}

	/** Writes a JPEG of the given size: a solid colour with a white square in its top-left quarter. */
	protected static File makePicture(String folder, String name, int color, int width, int height) throws IOException {
		File dir = new File(SDCARD, folder);
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, width / 4, height / 4, paint);
		File file = new File(dir, name);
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
