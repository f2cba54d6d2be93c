/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.duapps.screen.recorder.decoration.render;

class DecorationPlaceholder {
}
