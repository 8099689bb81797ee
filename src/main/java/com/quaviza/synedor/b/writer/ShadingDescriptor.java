/*
 * Collects shading settings from a sequence of property operations, read either from the stored
 * property buffer of a run or from a raw byte array. Both constructors feed a single iterator into
 * parseProperties. That method fills the pattern, colour, fore/back colour and index fields, then
 * sets state from the ShadingState codes and the contents of unhandled.
 */
package com.quaviza.synedor.b.writer;

import java.util.ArrayList;

public final class ShadingDescriptor {
    public short pattern;
    /**
     * Stays at STATE_INITIAL when a null input ends construction early; otherwise parseProperties
     * sets it.
     */
    public int state = ShadingState.STATE_INITIAL;
    private org.apache.poi.hwpf.model.Colorref color;
    /**
     * Holds the raw SprmOperation objects met before the first op 1, 23 or 137.
     */
    public ArrayList unhandled = new ArrayList();
    public int foreColor;
    public int backColor;
    public int fillIndex;

    public ShadingDescriptor() {
        super();
    }

    /**
     * Reads the property list of a run (for a table row, the run of its row mark). A null run
     * leaves state at STATE_INITIAL and the other fields at zero.
     */
    public ShadingDescriptor(org.apache.poi.hwpf.c.CharacterRunRange pap) {
        super();
        if (pap == null) {
            return;
        }
        // Looks up the property entry at the run's start offset; if none is found, every field
        // keeps its default.
        org.apache.poi.hwpf.model.CHPX chpx = PartWriter.chpx(pap.getOwnerDocument().getDocumentCore(), pap.getStartOffset());
        if (chpx != null) {
            this.parseProperties(chpx.getSprmBuf().iterator());
        }
    }

    public ShadingDescriptor(byte[] scAttributes, int parseStart) {
        super();
        if (scAttributes == null) {
            return;
        }
        this.parseProperties(new org.apache.poi.hwpf.sprm.SprmIterator(scAttributes, parseStart));
    }

    private void parseProperties(org.apache.poi.hwpf.sprm.SprmIterator props) {
        if (props == null) {
            return;
        }
        // Becomes false at the first op 1, 23 or 137 and never turns back to true, so each type-2
        // operation before that point, handled or not, is added to unhandled.
        boolean isUnhandledProperty = true;
        while (props.hasNext()) {
            org.apache.poi.hwpf.sprm.SprmOperation prop = props.next();
            // Operations of any other type are skipped and never reach unhandled.
            if (prop.getType() != 2) {
                continue;
            }
            int operation = prop.getOperation();
            switch (operation) {
                case 0:
                    this.state = ShadingState.STATE_NONE;
                    break;
                case 1:
                    isUnhandledProperty = false;
                    break;
                case 4:
                    this.pattern = (short) prop.getOperand();
                    break;
                case 5:
                    this.color = new org.apache.poi.hwpf.model.Colorref(prop.toByteArray(), 2);
                    break;
                case 21:
                    this.foreColor = prop.getOperand();
                    break;
                case 22:
                    this.backColor = prop.getOperand();
                    break;
                case 23:
                    this.fillIndex = prop.getOperand();
                    // falls through
                case 137:
                    // The sprm's bytes start with its two-byte opcode; the operand follows.
                    byte[] sprmBytes = prop.toByteArray();
                    int offset = 2;
                    // The pattern is read from bytes 3 and 4, one byte past where the operand
                    // starts.
                    this.pattern = org.apache.poi.util.LittleEndian.getShort(sprmBytes, offset + 1);
                    // The colour is read only when the array is longer than 9 bytes. For example,
                    // a 10-byte sprm gives a colour from byte 5 on, while a shorter one keeps the
                    // earlier colour.
                    if (sprmBytes.length > offset + 3 + 4) {
                        this.color = new org.apache.poi.hwpf.model.Colorref(sprmBytes, offset + 3);
                    }
                    isUnhandledProperty = false;
                    break;
            }
            if (isUnhandledProperty) {
                this.unhandled.add(prop);
            }
        }
        // Op 0 fixes STATE_NONE. Otherwise, no op 1/23/137 gives INITIAL, one seen with queued
        // operations gives PENDING, and anything else gives CLEARED.
        if (this.state != ShadingState.STATE_NONE) {
            if (isUnhandledProperty) {
                this.state = ShadingState.STATE_INITIAL;
            } else if (this.unhandled.size() > 0) {
                this.state = ShadingState.STATE_PENDING;
            } else {
                this.state = ShadingState.STATE_CLEARED;
                this.unhandled.clear();
            }
        }
    }
}
