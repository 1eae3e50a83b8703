package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial: there is no ad service here, so an ad never loads
 * and show() is never reached.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		// Always false, while the library's isLoaded turns true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}
