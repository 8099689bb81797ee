/*
 * Declares a sink that opens an output stream per resource name and resolves those names.
 */
package com.quaviza.xml;

import java.io.IOException;
import java.io.OutputStream;

public interface OutputSource {
    OutputStream openOutput(String resourceName) throws IOException;

    String resolveName(String resourceName);
}
