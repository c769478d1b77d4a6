// Stand-in for the ad service, which no registry here serves: it loads and shows no ad.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
