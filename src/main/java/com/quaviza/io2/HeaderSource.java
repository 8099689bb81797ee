package com.quaviza.io2;

import com.quaviza.model.Element;

/**
 * Implemented by objects that can supply a header Element.
 */
public interface HeaderSource {

    /**
     * Returns the header element of this source.
     * 
     * @return Element the header object
     */
    public Element getHeader();
    
}
