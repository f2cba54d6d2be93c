/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer), which no reachable registry serves.
 * Only the members the app calls; a plain player that keeps its state (prepare, play/pause, seek,
 * position, duration read from the file) and calls the listeners and renderers registered with it.
 * It decodes no media.
 */
package com.google.android.exoplayer.text;

public class Cue {
}
