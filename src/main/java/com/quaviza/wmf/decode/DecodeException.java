package com.quaviza.wmf.decode;

/**
 * WMF decode exception
 */
public final class DecodeException extends Exception {

    /**
     * Constructs a new {@code DecodeException} with the current stack trace.
     */
    public DecodeException() {
    }

    /**
     * Constructs a new {@code DecodeException} with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public DecodeException(String detailMessage) {
        // Being a checked exception, it must be caught or declared; the message is returned by
        // getMessage().
        super(detailMessage);
    }
}
