/*
 * Stand-in for ExoPlayer 2.7 (not served here): the player side is plain. It holds the media source
 * and its state and renders nothing.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
}
