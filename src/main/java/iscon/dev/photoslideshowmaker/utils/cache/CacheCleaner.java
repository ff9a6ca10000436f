package iscon.dev.photoslideshowmaker.utils.cache;

import iscon.dev.photoslideshowmaker.utils.MediaUtils;

public class CacheCleaner {

	/**
	 * Drops the cached slide bitmap.
	 */
	public static void clear() {
		MediaUtils.cachedBitmap = null;
	}
}
