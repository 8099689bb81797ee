package com.quaviza.io2;

import java.util.Map;

/**
 * Implemented by objects whose attributes can be read as a name/value map.
 */
public interface AttributeSource {

    /**
     * Returns the attributes of this source as a map of name/value pairs.
     * 
     * @return Map the map that consists of attributes for this object
     */
    public Map getAttributes();
    
}
