package iscon.dev.photoslideshowmaker.model;

import android.net.Uri;

/**
 * A gallery image. selectedOrder is -1 when the image is not selected.
 */
public class GalleryImage {
	public Uri imageUri;
	public int imageId;
	public int selectedOrder;

	public GalleryImage(Uri imageUri, int imageId, int selectedOrder) {
		this.imageUri = imageUri;
		this.imageId = imageId;
		this.selectedOrder = selectedOrder;
	}
}
