package iscon.dev.photoslideshowmaker.model;

import android.net.Uri;

/**
 * One album of the gallery: its bucket and the image used as its cover.
 */
public class AlbumItem {
	public String bucketName;
	public String bucketId;
	public Uri imageUri;
	public int imageId;
}
