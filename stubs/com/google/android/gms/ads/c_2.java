// Stand-in for the obfuscated Google Mobile Ads SDK request class of this name: an ad service is not rebuilt here; it never fills.
package com.google.android.gms.ads;

public class c_2 {

    /**
     * The request builder; a() builds the request.
     */
    public static class a {

        public a() {
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
