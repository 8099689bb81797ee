package com.quaviza.binary.section;

/**
 * The page setup of one section of a binary Word document as DocumentLoader reads it and
 * SectionProperties.copyFrom takes it over: page size, margins and distances already in pixels;
 * column spacing and column widths still in twips.
 */
public final class SectionDescriptor {
    public int pageWidth;
    public int pageHeight;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public float gutter;
    public int headerDistance;
    public int footerDistance;
    public org.apache.poi.hwpf.usermodel.HeaderStories headerSource;
    public int linePitch;
    /** The section break kind; 0 is a continuous break. */
    public int breakType;
    public boolean titlePage;
    public int columnCount;
    public boolean columnSeparator;
    public int columnSpacing;
    /** Per-column widths and the space after each, or null for columns of even width. */
    public short[] columnWidths;
    public short[] columnSpacings;
    public int restartCount;
}
