/*
 * Stand-in for AdMob's ad listener: the ad service is not rebuilt here.
 */
package com.google.android.gms.ads;

/**
 * Only onAdLoaded is here; AdMob's listener also has failure callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
