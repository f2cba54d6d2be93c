/*
 * Back-press hook; returning true tells the caller the press was consumed.
 */
package com.duapps.gifmaker.mediapicker.photo;

public interface BackPressHandler {
    boolean onBackPressed();
}
