// Stand-in for the ad service's AdSize (the service is not rebuilt here): only the banner size.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();
}
