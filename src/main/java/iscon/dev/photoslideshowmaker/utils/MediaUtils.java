package iscon.dev.photoslideshowmaker.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import iscon.dev.photoslideshowmaker.model.AlbumInfo;
import iscon.dev.photoslideshowmaker.model.AlbumItem;
import iscon.dev.photoslideshowmaker.model.GalleryImage;
import iscon.dev.photoslideshowmaker.model.SlideGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The app's shared state and helpers, all static, so they outlive the screens.
 */
public class MediaUtils {

	public static Typeface typeface = Typeface.DEFAULT_BOLD;

	public static int screenWidth, screenHeight, count, nextSlideNumber;
	public static int lastIndex = -1, firstIndex = -1;

	/**
	 * One cover item per album, and the albums' images, in the same order.
	 */
	public static ArrayList<AlbumItem> albumCovers = new ArrayList<AlbumItem>();
	public static ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();
	public static ArrayList<GalleryImage> photoItems = new ArrayList<GalleryImage>();
	public static ArrayList<SlideGroup> slides = new ArrayList<SlideGroup>();
	public static ArrayList<String> imagePaths = new ArrayList<String>();
	public static ArrayList<String> slideImageUris = new ArrayList<String>();
	public static Bitmap cachedBitmap;

	/**
	 * The slide folder. The album query leaves out this bucket.
	 */
	public static String photoDirectory = iscon.dev.photoslideshowmaker.media.MediaUtils.storageRoot + "/PhotoSlideshow";
	/**
	 * Where finished videos are written.
	 */
	public static String videoDirectory = iscon.dev.photoslideshowmaker.media.MediaUtils.storageRoot + "/"
			+ iscon.dev.photoslideshowmaker.media.MediaUtils.appName + "/"
			+ iscon.dev.photoslideshowmaker.media.MediaUtils.videosFolder;

	public static void setTypeface(Activity activity, TextView textView) {
		textView.setTypeface(typeface);
	}

	public static void setTypeface(Activity activity, int id) {
		setTypeface(activity, (TextView) activity.findViewById(id));
	}

	/**
	 * The file path (DATA column) of a media-store image, or the path of a file Uri (a camera
	 * picture).
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		return path;
	}

	/**
	 * Decodes the file subsampled by powers of two while both sides stay at least requiredSize.
	 * Returns null when the file is not a picture.
	 */
	public static Bitmap decodeSampledBitmap(File file, int requiredSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int scale = 1;
		while (options.outWidth / scale / 2 >= requiredSize && options.outHeight / scale / 2 >= requiredSize) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * Returns a blurred copy: a box blur of the given radius, run horizontally then vertically.
	 */
	public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int r = Math.max(1, Math.round(radius));
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		pixels = boxBlur(pixels, width, height, r, 1, width);
		pixels = boxBlur(pixels, height, width, r, width, 1);
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		return blurred;
	}

	// Averages each pixel with its neighbours up to r steps away along one direction: step moves
	// along a line of length lineLength, and lineStep moves to the next of lineCount lines.
	private static int[] boxBlur(int[] in, int lineLength, int lineCount, int r, int step, int lineStep) {
		int[] out = new int[in.length];
		for (int line = 0; line < lineCount; line++) {
			int start = line * lineStep;
			for (int i = 0; i < lineLength; i++) {
				int a = 0, red = 0, green = 0, blue = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(lineLength - 1, i + r); k++) {
					int c = in[start + k * step];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					green += (c >> 8) & 0xff;
					blue += c & 0xff;
					n++;
				}
				out[start + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
			}
		}
		return out;
	}

	public static void copyFile(File source, File destination) throws IOException {
		InputStream in = new FileInputStream(source);
		OutputStream out = new FileOutputStream(destination);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
