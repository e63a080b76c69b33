/*
 * Lazily creates one shared AdManager on the first getInstance call. createAd builds a new
 * interstitial bound to the given activity and starts loading it, replacing any earlier one. getAd
 * returns null until createAd has run.
 */
package com.dalvoto.audio.tools.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one interstitial ad that the screens show.
 */
public class AdManager {

    private static AdManager instance;
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public InterstitialAd getAd() {
        return interstitialAd;
    }

    public void createAd(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
