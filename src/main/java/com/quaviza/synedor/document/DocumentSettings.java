/*
 * Holds document-wide layout flags and fills them from one of two sources. applySettings reads the
 * compat and settings children of a parsed StyleMap tree, and applyDefaults copies from binary
 * DopProperties. Each call overwrites only the fields its source supplies, so the initializers
 * stay in effect when neither runs or a setting is absent. Fields touched by a later call replace
 * earlier values. The getters expose the flags, and isCompatibilityLegacy reduces the mode number
 * to a single comparison.
 */
package com.quaviza.synedor.document;

import android.text.TextUtils;

import com.quaviza.drawingml.OoxmlValues;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.NoteProperties;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.drawingml.StyleMap;

import java.util.List;

public final class DocumentSettings {

    private boolean tableBorders = false;
    private boolean autoSpace = false;
    /**
     * Stays 12 until a source supplies a mode; isCompatibilityLegacy treats anything below 15 as
     * legacy, so the default counts as legacy.
     */
    private int compatibilityMode = 12;
    private boolean snapToGrid = false;
    /**
     * Kept when no source supplies a tab stop.
     */
    private float defaultTabStop = DocxStyleUtils.longToTwips(420L);
    /**
     * applySettings sets it from whether a DO_NOT_EXPAND_SHIFT_RETURN child exists; applyDefaults
     * sets it from the inverted balance flag.
     */
    protected boolean underlineTrailing = true;
    private boolean legacyFonts = false;
    /**
     * Set only by applySettings, which passes the footnotePr child to parseNoteProperties even
     * when that child is null.
     */
    private NoteProperties pageSetup;

    /**
     * A null model or a missing Key_Settings child changes nothing. Boolean children count as true
     * unless val is exactly 0 or false, ignoring case, so a child with no val turns its flag on,
     * while a missing child leaves the flag unchanged.
     */
    public final void applySettings(com.quaviza.synedor.docx2html.model.DocumentSettings model) {
        if (model != null) {
            StyleMap settings = model.getChild("Key_Settings");
            if (settings != null) {
                StyleMap compat = settings.getChild(OoxmlConstants.COMPAT);
                StyleMap item;
                if (compat != null) {
                    item = compat.getChild(OoxmlConstants.ADJUST_LINE_HEIGHT_IN_TABLE);
                    if (item != null) {
                        String value = item.getAttribute("val");
                        if (value != null && (value.equalsIgnoreCase("0") || value.equalsIgnoreCase("false"))) {
                            this.tableBorders = false;
                        } else {
                            this.tableBorders = true;
                        }
                    }

                    item = compat.getChild(OoxmlConstants.COMPAT_SETTINGS);
                    if (item != null && item.childList != null) {
                        // The first compatSetting named compatibilityMode with a non-empty val
                        // ends the search even if parsing fails, and a failure keeps the previous
                        // mode. For example, val 14 gives mode 14, which counts as legacy.
                        for (StyleMap setting : (List<StyleMap>) item.childList) {
                            String name = setting.getAttribute("name");
                            if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase("compatibilityMode")) {
                                String value = setting.getAttribute("val");
                                if (!TextUtils.isEmpty(value)) {
                                    try {
                                        this.compatibilityMode = Integer.parseInt(value);
                                        break;
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    item = compat.getChild(OoxmlConstants.BALANCE_SINGLE_BYTE_DOUBLE_BYTE_WIDTH);
                    if (item != null) {
                        String value = item.getAttribute("val");
                        if (value != null && (value.equalsIgnoreCase("0") || value.equalsIgnoreCase("false"))) {
                            this.autoSpace = false;
                        } else {
                            this.autoSpace = true;
                        }
                    }

                    // Unlike the other flags, this one is recomputed whenever a compat element
                    // exists, and it becomes false when the child is absent.
                    this.underlineTrailing = compat.getChild(OoxmlConstants.DO_NOT_EXPAND_SHIFT_RETURN) != null;
                    item = compat.getChild(OoxmlConstants.FOOTNOTE_LAYOUT_LIKE_WW8);
                    if (item != null) {
                        String value = item.getAttribute("val");
                        // An empty val, or one that OoxmlValues.isTrue accepts, turns legacyFonts
                        // on; nothing in this class turns it off again.
                        if (TextUtils.isEmpty(value) || OoxmlValues.isTrue(value)) {
                            this.legacyFonts = true;
                        }
                    }
                }

                // snapToGrid follows the EVEN_AND_ODD_HEADERS child with the same 0/false rule.
                item = settings.getChild(OoxmlConstants.EVEN_AND_ODD_HEADERS);
                if (item != null) {
                    String value = item.getAttribute("val");
                    if (value != null && (value.equalsIgnoreCase("0") || value.equalsIgnoreCase("false"))) {
                        this.snapToGrid = false;
                    } else {
                        this.snapToGrid = true;
                    }
                }

                // The tab stop and note properties are refreshed whenever Key_Settings exists,
                // even without a compat child.
                this.defaultTabStop = DocxStyleUtils.longToTwips(model.getDefaultTabStop());
                StyleMap footnoteProperties = settings.getChild("footnotePr");
                this.pageSetup = SectionProperties.parseNoteProperties(footnoteProperties);
            }
        }
    }

    public final void applyDefaults(org.apache.poi.hwpf.model.DopProperties defaults) {
        // A null argument changes nothing. Three flags are stored inverted, with ^ true acting as
        // logical not; legacyFonts and pageSetup are left untouched.
        if (defaults != null) {
            this.tableBorders = defaults.isDoNotAdjustLineHeightInTable() ^ true;
            this.autoSpace = defaults.isExpandShiftReturn() ^ true;
            this.compatibilityMode = defaults.getCompatibilityMode();
            this.snapToGrid = defaults.isEvenAndOddHeaders();
            this.defaultTabStop = DocxStyleUtils.longToTwips(defaults.getDefaultTabStop());
            this.underlineTrailing = defaults.isDoNotBalanceSingleByteDoubleByteWidth() ^ true;
        }
    }

    public final boolean isTableBorders() {
        return this.tableBorders;
    }

    public final boolean isAutoSpace() {
        return this.autoSpace;
    }

    public final boolean isSnapToGrid() {
        return this.snapToGrid;
    }

    public final boolean isCompatibilityLegacy() {
        // True for modes up to 14 and false from 15 on.
        return this.compatibilityMode < 15;
    }
}
