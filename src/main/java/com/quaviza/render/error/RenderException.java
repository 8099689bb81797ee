/*
 * An unchecked exception whose only state is the message passed to its constructor.
 */
package com.quaviza.render.error;

/**
 * 渲染异常
 *
 */
public final class RenderException extends RuntimeException {
    public RenderException(String message) {
        super(message);
    }
}
