package iscon.dev.photoslideshowmaker.utils;

import java.io.File;
import java.util.Locale;

public class FileUtils {

	/**
	 * True for a file named .jpg, .jpeg or .png (any case); folders and other files are not
	 * images.
	 */
	public static boolean isImageFile(File file) {
		String name = file.getName().toLowerCase(Locale.ENGLISH);
		return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
	}
}
