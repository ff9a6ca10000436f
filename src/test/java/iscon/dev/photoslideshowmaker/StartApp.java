package iscon.dev.photoslideshowmaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The app's start under Robolectric: launches the manifest's launcher activity with the
 * media-store stand-in serving the pictures of the folder named by -Dpictures (without it, a few
 * made here), prints what the screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		String pictures = System.getProperty("pictures");
		if (pictures != null && new File(pictures).isDirectory()) {
			File folder = new File(pictures);
			File target = new File(SDCARD, folder.getName());
			target.mkdirs();
			for (File picture : folder.listFiles()) {
				if (picture.isFile()) {
					Files.copy(picture.toPath(), new File(target, picture.getName()).toPath());
				}
			}
		} else {
			makePicture("Camera", "beach.jpg", Color.rgb(30, 120, 200), 800, 600);
			makePicture("Camera", "forest.jpg", Color.rgb(40, 150, 60), 600, 800);
			makePicture("Family", "party.jpg", Color.rgb(200, 60, 40), 640, 640);
		}
		Activity activity = launchHome();

		View screen = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(screen, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " shows:\n" + texts);

		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File("target/start-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + png);
	}
}
