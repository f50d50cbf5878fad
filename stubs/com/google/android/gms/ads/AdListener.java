package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob listener; the stand-in ads never call it.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
