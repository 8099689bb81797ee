package com.quaviza.synedor.drawing;

import java.util.HashMap;

/**
 * The content types of a package: stylesByName maps a file extension to its default type and
 * stylesById maps an absolute part name to its override type.
 */
public final class StyleMaps {
    public HashMap stylesByName = new HashMap();
    public HashMap stylesById = new HashMap();
}
