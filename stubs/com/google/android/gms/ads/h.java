// Stand-in for the obfuscated Google Mobile Ads SDK interstitial class of this name: an ad service is not rebuilt here; it never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    private a_2 listener;

    public h(Context context) {
    }

    /**
     * Sets the ad unit id; ignored, as no ad service is asked.
     */
    public void a(String adUnitId) {
    }

    /**
     * Sets the listener.
     */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /**
     * The load. Never fills: the listener set at this time, if any, hears a failed load (error
     * code 3, no fill) before this returns.
     */
    public void a(c_2 request) {
        if (listener != null) {
            listener.a(3);
        }
    }

    /**
     * Whether an ad is loaded; always false.
     */
    public boolean a() {
        return false;
    }

    /**
     * The show; does nothing, as nothing is ever loaded.
     */
    public void b() {
    }
}
