/*
 * Runtime exception whose message can be a MessageFormat pattern; arguments attached through
 * withArguments are applied each time getMessage is called, using the root locale.
 */
package com.quaviza.tiff.error;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class FormattedException extends RuntimeException {
    private List arguments;

    public FormattedException(String message) {
        super(message);
    }

    public FormattedException(String message, Throwable cause) {
        super(message, cause);
    }

    public final String getMessage() {
        // With no arguments the raw message is returned, braces included; with them, "bad tag {0}"
        // and 42 give "bad tag 42".
        if (this.arguments == null || this.arguments.size() == 0) {
            return super.getMessage();
        } else {
            String message = super.getMessage();
            Object[] args = new Object[this.arguments.size()];

            for (int i = 0; i < this.arguments.size(); ++i) {
                args[i] = this.arguments.get(i);
            }

            return (new MessageFormat(message, Locale.ROOT)).format(args);
        }
    }

    /**
     * Replaces any earlier arguments and returns this, so it can be chained onto the constructor.
     */
    public final FormattedException withArguments(Object... arguments) {
        this.arguments = new ArrayList();
        Collections.addAll(this.arguments, arguments);
        return this;
    }
}
