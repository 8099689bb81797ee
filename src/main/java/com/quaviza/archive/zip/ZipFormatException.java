/*
 * Checked IOException with a message, thrown for malformed archives and failed entry lookups.
 */
package com.quaviza.archive.zip;

import java.io.IOException;

public final class ZipFormatException extends IOException {
    public ZipFormatException(String message) {
        super(message);
    }
}
