package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (never published to a registry): why a player
 * could not be initialized. The stand-in player always initializes.
 */
public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR
}
