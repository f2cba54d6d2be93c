/*
 * Empty package-private class with no constants or members.
 */
package com.duapps.screen.recorder.codec;

class CodecConstants {
}
