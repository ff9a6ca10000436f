// Stand-in for the obfuscated Google Mobile Ads SDK listener class of this name: an ad service is not rebuilt here; it never fills.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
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
