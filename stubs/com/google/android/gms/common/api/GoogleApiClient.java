package com.google.android.gms.common.api;

/**
 * Stand-in for the Google Play services client handed between the sign-in and leaderboard
 * stand-ins; it connects to nothing.
 */
public class GoogleApiClient {
}
