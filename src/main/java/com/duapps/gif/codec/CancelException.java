package com.duapps.gif.codec;

import java.io.IOException;

/**
 * Thrown when a frame encode is stopped part way.
 */
public class CancelException extends IOException {
    public CancelException(String message) {
        super(message);
    }
}
