/*
 * One callback, taking and returning nothing, that implementers run when called.
 */
package iscon.dev.photoslideshowmaker;

public interface EditFinishListener {
	void onEditFinished();
}
