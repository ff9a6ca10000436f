// Stand-in for the Google Mobile Ads SDK class of this name: an ad service is not rebuilt here; it never fills.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
