package iscon.dev.photoslideshowmaker.model;

public class SlideshowState {

	/**
	 * Set once the user has reordered the slides.
	 */
	public static boolean orderChanged = false;
}
