/*
 * Reports a missing or malformed formula element, building its message from the source, element
 * and attribute names.
 */
package com.quaviza.comath.exception;

@SuppressWarnings("serial")
public class InvalidElementException extends ElementException {
    public InvalidElementException(String source, String element, String attribute, String message) {
        // A null message ends the text with "is required!": ("f","sym","name",null) gives "f:
        // invalid <sym>-element found: attribute 'name' is required!".
        super(source + ": invalid <" + element + ">-element found: attribute '" + attribute + "' " +
            (message == null ? "is required!" : message));
    }

    public InvalidElementException(String source, String element) {
        super(source + ": the required <" + element + ">-element is not found!");
    }

    public InvalidElementException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidElementException(String str) {
        super(str);
    }
}
