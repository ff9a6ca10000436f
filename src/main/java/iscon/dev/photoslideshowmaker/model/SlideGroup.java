package iscon.dev.photoslideshowmaker.model;

/**
 * One selected image on its way to becoming a slide.
 */
public class SlideGroup {
	public int slideId;
	public int imageId;
	public String imageUri;
	public int position;
	public int selectedOrder;
}
