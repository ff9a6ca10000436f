// Stand-in for the Google Mobile Ads SDK class of this name: an ad service is not rebuilt here; it never fills.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never fills: the content ad listener is never called, and the ad listener given to the
     * builder, if any, hears a failed load (error code 3, no fill) before this returns.
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        /**
         * Ignored: no content ad is ever delivered, so the listener is never called.
         */
        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener contentAdListener) {
            return this;
        }

        /**
         * Ignored: no ad is ever delivered.
         */
        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
