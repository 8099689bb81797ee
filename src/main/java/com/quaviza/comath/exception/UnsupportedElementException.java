/*
 * The element name passed in becomes the whole exception message, unchanged.
 */
package com.quaviza.comath.exception;

@SuppressWarnings("serial")
public final class UnsupportedElementException extends InvalidElementException {
    public UnsupportedElementException(String elem) {
        super(elem);
    }
}
