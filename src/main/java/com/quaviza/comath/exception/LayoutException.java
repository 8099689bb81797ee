/*
 * Unchecked exception for formula layout failures, with or without an underlying cause.
 */
package com.quaviza.comath.exception;

/**
 * 布局异常
 */
@SuppressWarnings("serial")
public final class LayoutException extends MathException {
    public LayoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public LayoutException(String message) {
        super(message);
    }
}
