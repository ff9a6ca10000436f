package iscon.dev.photoslideshowmaker.model;

import java.util.ArrayList;

/**
 * The images of one bucket and how many of them are selected.
 */
public class AlbumInfo {
	public String bucketId;
	public ArrayList<GalleryImage> images;
	public int selectedCount;
}
