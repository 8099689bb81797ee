/*
 * Callbacks for a StyleMap edit state: whether it is handled, conversion output, detaching and
 * page index.
 */
package com.quaviza.synedor.drawing2;

import com.quaviza.drawingml.StyleMap;

public interface EditStateListener {

    boolean canHandle(StyleMap state);

    void onConvertFinished(StyleMap state, String outPath);

    void onDetach(StyleMap state);

    void setPageIndex(int i);
}
