// Stand-in for the ad service, which no registry here serves: it loads and shows no ad.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
