// Stand-in for the Google Mobile Ads SDK class of this name: an ad service is not rebuilt here; it never fills.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void f() {
    }

    public void m_() {
    }
}
