/*
 * Checked exception that carries only a message.
 */
package com.duapps.screen.recorder.util;

/**
 * 仅包含消息的异常
 */

public class SimpleException extends Exception {
    public SimpleException(String msg) {
        super(msg);
    }
}
