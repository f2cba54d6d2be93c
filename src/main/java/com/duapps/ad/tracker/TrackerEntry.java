package com.duapps.ad.tracker;

/**
 * One tracked ad click: the ad type, its reward points, the advertised package, whether the
 * reward was given, and when the click happened.
 */
class TrackerEntry {
    enum State {
        CLICKED, REWARDED
    }

    final String type;
    final int points;
    final String pkg;
    State state;
    final long startTime;

    TrackerEntry(String type, int points, String pkg, State state, long startTime) {
        this.type = type;
        this.points = points;
        this.pkg = pkg;
        this.state = state;
        this.startTime = startTime;
    }
}
