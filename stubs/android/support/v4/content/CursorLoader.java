// Stand-in for the support library's CursorLoader: hands on to the platform's CursorLoader.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

public class CursorLoader extends android.content.CursorLoader {

	public CursorLoader(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
}
