// Stand-in for the obfuscated image loader com.a.a.e_2: hands each call on to Picasso 2.5.2.
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.d.b.b_2;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class e_2 {

	private final Picasso picasso;

	private e_2(Picasso picasso) {
		this.picasso = picasso;
	}

	public static e_2 a(Context context) {
		return new e_2(Picasso.with(context));
	}

	public Request a(String uri) {
		return new Request(picasso.load(uri));
	}

	public static class Request {
		private final RequestCreator creator;

		Request(RequestCreator creator) {
			this.creator = creator;
		}

		/** Skips the memory cache when true. */
		public Request a(boolean skipMemoryCache) {
			if (skipMemoryCache) {
				creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
			}
			return this;
		}

		/** NONE keeps the picture out of the disk cache. */
		public Request a(b_2 diskCacheStrategy) {
			if (diskCacheStrategy == b_2.NONE) {
				creator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
			}
			return this;
		}

		public Request a(int placeholderResId) {
			creator.placeholder(placeholderResId);
			return this;
		}

		public void a(ImageView imageView) {
			creator.into(imageView);
		}
	}
}
