package iscon.dev.photoslideshowmaker.aaaaaaaaaa.gcm;

import android.app.Application;
import android.graphics.Color;

/**
 * Holds the counters that the screens share: the next slide id and how many images are
 * selected.
 */
public class MyApplication extends Application {

	private static int slideId = 0;
	private static int selectedCount = 0;

	public static int getSlideId() {
		return slideId;
	}

	public static void setSlideId(int id) {
		slideId = id;
	}

	public static int getSelectedCount() {
		return selectedCount;
	}

	public static void setSelectedCount(int count) {
		selectedCount = count;
	}

	public static int getThemeColor() {
		return Color.BLUE;
	}
}
