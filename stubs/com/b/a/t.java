// Stand-in for the obfuscated image loader com.b.a.t: hands each call on to Picasso 2.5.2.
package com.b.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class t {

	private final Picasso picasso;

	private t(Picasso picasso) {
		this.picasso = picasso;
	}

	public static t a(Context context) {
		return new t(Picasso.with(context));
	}

	/** Loads a path or URI string. */
	public Request a(String path) {
		return new Request(picasso.load(path));
	}

	/** Loads a drawable resource. */
	public Request a(int resourceId) {
		return new Request(picasso.load(resourceId));
	}

	public static class Request {
		private final RequestCreator creator;

		Request(RequestCreator creator) {
			this.creator = creator;
		}

		/** Resizes to width x height. */
		public Request a(int width, int height) {
			creator.resize(width, height);
			return this;
		}

		/** The placeholder shown while loading. */
		public Request a(int placeholderResId) {
			creator.placeholder(placeholderResId);
			return this;
		}

		/** The picture shown when loading fails. */
		public Request b(int errorResId) {
			creator.error(errorResId);
			return this;
		}

		public void a(ImageView imageView) {
			creator.into(imageView);
		}
	}
}
