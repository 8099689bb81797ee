/*
 * Declares the callbacks a document layout receives: column count, section break flags, styles
 * applied at positions, draw-group commit or reset, block boundaries and flushing.
 */
package com.quaviza.synedor.document;

import com.quaviza.synedor.layout.LayoutPosition;

public interface DocumentCallback {
    void setColumnCount(int columns);

    void setPropertyValue(int pos, String style);

    void applyStyle(LayoutPosition position, boolean initial);

    void setFlags(boolean colBreak, int sectionType, boolean nextPage);

    int getState();

    void commitDrawGroup();

    void resetDrawGroup();

    void startBlock();

    void endBlock();

    void flush();
}
