/*
 * Mutable holder pairing a text with an untyped item list and a separate count that this class
 * never updates.
 */
package com.quaviza.synedor.drawing;

import java.util.ArrayList;
import java.util.List;

public final class ListInfo {
    public String text;
    public List items = new ArrayList();
    public int itemCount = 0;

    public ListInfo() {

    }

    public ListInfo(String text) {
        this.text = text;
    }
}
