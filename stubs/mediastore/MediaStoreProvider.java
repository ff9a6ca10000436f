// Stand-in for the device's media store (authority "media"), which Robolectric does not have:
// serves the image files found under external storage as the images table. Not in the manifest;
// the start and the tests register it with Robolectric.setupContentProvider.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

	/** Each file keeps the id it got when first seen. */
	private final HashMap<String, Long> ids = new HashMap<String, Long>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (" + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY, "
				+ MediaStore.Images.Media.DATA + " TEXT, " + MediaStore.Images.Media.BUCKET_ID + " TEXT, "
				+ MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " TEXT)");
		addImages(db, Environment.getExternalStorageDirectory());
		String id = uri.getLastPathSegment();
		if (id != null && id.matches("\\d+")) {
			selection = MediaStore.Images.Media._ID + "=?";
			selectionArgs = new String[] { id };
		}
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	private void addImages(SQLiteDatabase db, File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName().toLowerCase(Locale.ENGLISH);
			if (file.isDirectory()) {
				addImages(db, file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				String path = file.getAbsolutePath();
				if (!ids.containsKey(path)) {
					ids.put(path, (long) ids.size() + 1);
				}
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media._ID, ids.get(path));
				values.put(MediaStore.Images.Media.DATA, path);
				values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ENGLISH).hashCode()));
				values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
				db.insert("images", null, values);
			}
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor cursor = query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (!cursor.moveToFirst()) {
			throw new FileNotFoundException(uri.toString());
		}
		File file = new File(cursor.getString(0));
		cursor.close();
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Always JPEG, even for a PNG file, unlike the real media store, which reports each item's
		// own MIME type.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Nothing is stored and null comes back, whereas the real media store adds a row and
		// returns its Uri.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and reports zero rows; update below likewise changes nothing.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
