package iscon.dev.photoslideshowmaker.config;

public class AppConfig {

	/**
	 * Folder on external storage for pictures saved by the picture editor.
	 */
	public static String appFolder = "Slideshow Edited Photos";
}
