package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sign-in activity: the sign-in service is never reached, so the
 * player is never signed in.
 */
public abstract class BaseGameActivity extends Activity {

	private final GoogleApiClient apiClient = new GoogleApiClient();

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	public boolean isSignedIn() {
		return false;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}
}
