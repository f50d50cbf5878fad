package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games leaderboards. The sign-in stand-in never signs in, so the game
 * calls these only behind isSignedIn(); a score is not sent anywhere and the leaderboard intent
 * names no activity.
 */
public class Games {

	public static class Leaderboards {

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent();
		}
	}
}
