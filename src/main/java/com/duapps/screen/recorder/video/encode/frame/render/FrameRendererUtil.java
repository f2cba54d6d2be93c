/*
 * Declares an empty package-private class with no members.
 */
package com.duapps.screen.recorder.video.encode.frame.render;

class FrameRendererUtil {
}
