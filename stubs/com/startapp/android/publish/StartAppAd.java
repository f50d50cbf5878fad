package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK: it reaches no ad service and shows no ad.
 */
public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void init(Activity activity, String developerId, String appId) {
	}

	public void showAd() {
	}

	public void loadAd() {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
