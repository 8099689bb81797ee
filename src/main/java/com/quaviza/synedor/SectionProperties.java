/*
 * Holds one document section's page size, margins, column, grid, note and header/footer reference
 * settings. They are filled either from a parsed DocxSection by readFrom or from a binary
 * SectionDescriptor by copyFrom, on top of the constructor's defaults. Layout code then reads
 * derived sizes, such as the text width, column width, content height and text rectangle, from the
 * stored page size and margins. readFrom also keeps the recognized child elements through
 * Element.include, and writeXml writes them back inside a sectPr element together with the
 * attributes given to setProperties.
 */
package com.quaviza.synedor;

import android.graphics.RectF;
import android.text.TextUtils;

import com.quaviza.binary.section.SectionDescriptor;
import com.quaviza.synedor.docx2html.model.section.DocxSection;
import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.model.Element;
import com.quaviza.xml.serializer.TextStyle;

import java.util.ArrayList;
import java.util.List;

public final class SectionProperties extends Element {
  public float headerDistance;
  public float footerDistance;
  private float marginLeft;
  private float marginBottom;
  private float marginRight;
  private float marginTop;
  /**
   * Used as the gap between columns by getColumnWidth. readFrom takes it from section.getSpace(),
   * copyFrom from the descriptor's columnSpacing.
   */
  public float gridSpace;
  public int columnCount;
  public boolean columnSeparator;
  public float linePitch;
  public NoteProperties footnoteProps;
  public int restartCount;
  /**
   * Holds the codes readFrom assigns to docGrid types: 0 for none or unknown, 1 for snapToChars, 2
   * for lines, 3 for linesAndChars. hasLineGrid treats any positive code as a grid.
   */
  public int gridType;
  public String numberFormat;
  public String defaultHeaderId;
  public String defaultFooterId;
  /**
   * Flat array read through getReference, three slots per kind. copy hands the same array to the
   * new object rather than a duplicate.
   */
  public String[] referenceIds;
  /**
   * 1 for a continuous section break, 0 otherwise.
   */
  public int continuousBreak;
  public boolean titlePage;
  public int sectionIndex;
  public boolean pendingChange;
  /**
   * Child element names this element recognizes, in the order getIncludedNames reports them.
   */
  private static final String[] sectionChildNames = { "footerReference", "headerReference", "footnotePr", "endnotePr", "type", "pgSz", "pgMar", "paperSrc", "pgBorders", "lnNumType", "pgNumType", "cols", "formProt", "vAlign", "noEndnote", "titlePg", "textDirection", "bidi", "rtlGutter", "docGrid", "printerSettings", "footnoteColumns", "sectPrChange" };
  /**
   * Page size defaults, replaced by readFrom, copyFrom or the setters.
   */
  private float pageWidth = DocxStyleUtils.longToTwips(11906L);
  private float pageHeight = DocxStyleUtils.longToTwips(16838L);
  public float gutter = 0.0F;
  /**
   * Raw list from section.getColumnLayouts(columnCount). It is null until readFrom runs, and
   * neither copyFrom nor copy sets it.
   */
  public ArrayList columnLayouts;

  public SectionProperties() {
    this.headerDistance = DocxStyleUtils.longToTwips(992L);
    this.footerDistance = DocxStyleUtils.longToTwips(851L);
    this.marginLeft = DocxStyleUtils.longToTwips(1800L);
    this.marginBottom = DocxStyleUtils.longToTwips(1440L);
    this.marginRight = DocxStyleUtils.longToTwips(1800L);
    this.marginTop = DocxStyleUtils.longToTwips(1440L);
    this.gridSpace = DocxStyleUtils.longToTwips(425L);
    this.columnCount = 1;
    this.columnSeparator = false;
    this.linePitch = 20.8F;
    this.footnoteProps = null;
    this.restartCount = Integer.MAX_VALUE;
    // 2 is the same code readFrom gives a docGrid of type lines.
    this.gridType = 2;
    this.numberFormat = "decimal";
    this.defaultHeaderId = null;
    this.defaultFooterId = null;
    this.referenceIds = null;
    this.continuousBreak = 0;
    this.titlePage = false;
    this.sectionIndex = 0;
    this.pendingChange = false;
    this.columnLayouts = null; }

  @Override
  public final Object clone() {
    // Returns copy() instead of using Object.clone, so a clone carries only the fields copy sets.
    return this.copy();
  }

  public final void setPageWidth(float width) {
    this.pageWidth = width;
  }

  public final void setPageHeight(float height) {
    this.pageHeight = height;
  }

  public final void resetMarginLeft() {
    this.marginLeft = this.marginLeft;
  }

  public final void setMarginLeft(float margin) {
    this.marginLeft = margin;
  }

  public final void setMarginBottom(float margin) {
    this.marginBottom = margin;
  }

  public final void setMarginRight(float margin) {
    this.marginRight = margin;
  }

  public final void setMarginTop(float margin) {
    this.marginTop = margin;
  }

  @Override
  public final String[] getIncludedNames() {
    return sectionChildNames;
  }

  // Reference ids are stored in groups of three per kind.
  public final String getReference(int kind, int type) {
    // Example: kind 1, type 2 reads index 5, which needs an array of at least six entries. A null
    // or shorter array gives null.
    if(this.referenceIds != null && this.referenceIds.length > kind * 3 + type) {
      return this.referenceIds[kind * 3 + type];
    } else {
      return null;
    }
  }

  public final boolean differsFrom(SectionProperties other) {
    // Only page width and height are compared, so sections that differ only in margins or columns
    // count as equal. A null other always counts as different.
    return other == null || other.pageWidth != this.pageWidth || other.pageHeight != this.pageHeight;
  }

  public final void readFrom(DocxSection section) {
    this.referenceIds = section.getReferenceIds();
    this.defaultHeaderId = section.getDefaultHeaderId();
    this.defaultFooterId = section.getDefaultFooterId();
    this.pageWidth = section.getWidth();
    this.pageHeight = section.getHeight();
    this.gutter = section.getGutter();
    this.headerDistance = section.getHeaderDistance();
    this.footerDistance = section.getFooterDistance();
    this.marginLeft = section.getMarginLeft();
    this.marginBottom = section.getMarginBottom();
    this.marginRight = section.getMarginRight();
    this.marginTop = section.getMarginTop();
    this.gridSpace = section.getSpace();
    this.linePitch = section.getLinePitch();
    int grid;
    StyleMap child;
    // A missing docGrid, a missing type attribute and any unrecognized type all give grid 0.
    if((child = section.getChild("docGrid")) != null) {
      String type;
      if((type = child.getAttribute("type")) != null) {
        if(type.equals("lines")) {
          grid = 2;
        } else if(type.equals("linesAndChars")) {
          grid = 3;
        } else if(type.equals("snapToChars")) {
          grid = 1;
        } else {
          grid = 0;
        }
      } else {
        grid = 0;
      }
    } else {
      grid = 0;
    }

    this.gridType = grid;
    // Both endnotePr and its numFmt child must exist, otherwise numberFormat falls back to
    // decimal. Footnote formatting is read separately from footnotePr below.
    if((child = section.getChild("endnotePr")) != null && (child = child.getChild("numFmt")) != null) {
      this.numberFormat = child.getAttribute("val");
    } else {
      this.numberFormat = "decimal";
    }

    String value;
    boolean separator;
    this.columnCount = section.getColumnCount();
    // sep counts only as "1" or "true", in any letter case. Any other value, or a missing sep,
    // gives no separator.
    if((child = section.getChild("cols")) != null && (value = child.getAttribute("sep")) != null && (value.equalsIgnoreCase("1") || value.equalsIgnoreCase("true"))) {
      separator = true;
    } else {
      separator = false;
    }

    this.columnSeparator = separator;
    // Passes the columnCount set just above, so that value has to be read first.
    this.columnLayouts = section.getColumnLayouts(this.columnCount);
    int continuous;
    // TextUtils.equals is case-sensitive and accepts null, so only a val of exactly continuous
    // gives 1. A missing val gives 0.
    if((child = section.getChild("type")) != null && TextUtils.equals(child.getAttribute("val"), "continuous")) {
      continuous = 1;
    } else {
      continuous = 0;
    }

    this.continuousBreak = continuous;
    boolean title;
    if((child = section.getChild("titlePg")) != null) {
      value = child.getAttribute("val");
      // A titlePg with no val counts as true, because TextUtils.equals(null, "0") is false. Only
      // the exact values "0" and "false" turn it off.
      title = !TextUtils.equals(value, "0") && !TextUtils.equals(value, "false");
    } else {
      title = false;
    }

    this.titlePage = title;
    this.footnoteProps = parseNoteProperties(section.getChild("footnotePr"));
    // The children named in getIncludedNames are kept, in that order, so writeXml writes them
    // back: the references are listed in order, the other children by name.
    for(String name : sectionChildNames) {
      List<StyleMap> references = section.getChildren(name);
      if(references != null) {
        for(StyleMap reference : references) {
          Element.include(this, reference);
        }
      }

      if((child = section.getChild(name)) != null) {
        Element.include(this, child);
      }
    }

    // Section attributes are applied last, after all the included children.
    this.setProperties(section.attributes);
  }

  public final void copyFrom(SectionDescriptor descriptor) {
    this.pageWidth = descriptor.pageWidth;
    this.pageHeight = descriptor.pageHeight;
    // Descriptors carry no gutter, so it is reset to 0. referenceIds, the header and footer ids,
    // gridType, footnoteProps and columnLayouts keep whatever they held before this call.
    this.gutter = 0.0F;
    this.headerDistance = descriptor.headerDistance;
    this.footerDistance = descriptor.footerDistance;
    this.marginLeft = descriptor.marginLeft;
    this.marginBottom = descriptor.marginBottom;
    this.marginRight = descriptor.marginRight;
    this.marginTop = descriptor.marginTop;
    // Only columnSpacing goes through longToTwips; the other descriptor values are copied as they
    // are.
    this.gridSpace = DocxStyleUtils.longToTwips(descriptor.columnSpacing);
    this.linePitch = descriptor.linePitch;
    // breakType 0 maps to a continuous break (1); every other breakType gives 0.
    this.continuousBreak = descriptor.breakType == 0? 1 : 0;
    this.titlePage = descriptor.titlePage;
    this.columnCount = descriptor.columnCount;
    this.columnSeparator = descriptor.columnSeparator;
    this.restartCount = descriptor.restartCount;
    // numberFormat becomes null here, not the "decimal" the constructor and readFrom use as a
    // default.
    this.numberFormat = null;
  }

  public final SectionProperties copy() {
    SectionProperties result;
    (result = new SectionProperties()).pageWidth = this.pageWidth;
    result.pageHeight = this.pageHeight;
    result.gutter = this.gutter;
    result.headerDistance = this.headerDistance;
    result.footerDistance = this.footerDistance;
    result.marginLeft = this.marginLeft;
    result.marginBottom = this.marginBottom;
    result.marginRight = this.marginRight;
    result.marginTop = this.marginTop;
    result.gridSpace = this.gridSpace;
    result.columnCount = this.columnCount;
    result.linePitch = this.linePitch;
    result.restartCount = this.restartCount;
    result.gridType = this.gridType;
    result.numberFormat = this.numberFormat;
    result.defaultHeaderId = this.defaultHeaderId;
    result.defaultFooterId = this.defaultFooterId;
    result.referenceIds = this.referenceIds;
    result.continuousBreak = this.continuousBreak;
    result.titlePage = this.titlePage;
    result.sectionIndex = this.sectionIndex;
    return result;
  }

  public static NoteProperties parseNoteProperties(StyleMap element) {
    NoteProperties result;
    // A null element gives null rather than an empty NoteProperties.
    if(element != null) {
      result = new NoteProperties();
      StyleMap child;
      if((child = element.getChild("numFmt")) != null) {
        result.numberFormat = child.getAttribute("val");
      }

      if((child = element.getChild("numRestart")) != null) {
        // The val of numRestart is stored in customText.
        result.customText = child.getAttribute("val");
      }

      if((child = element.getChild("numStart")) != null) {
        String start = child.getAttribute("val");
        try {
          result.start = Integer.parseInt(start);
        } catch (Throwable ex) {
          // an unparsable start value leaves the default
        }
      }

      if((child = element.getChild("pos")) != null) {
        // Reads the attribute named pos, not val, and maps it through NotePosition.fromLabel.
        result.position = NotePosition.fromLabel(child.getAttribute("pos"));
      }

      // items gets one id attribute per child in childList, in order, including children such as
      // numFmt already read above. When childList is null, items keeps its default.
      if(element.childList != null) {
        result.items = new ArrayList<>();
        for(StyleMap item : (List<StyleMap>) element.childList) {
          String id = item.getAttribute("id");
          result.items.add(id);
        }
      }
    } else {
      result = null;
    }

    return result;
  }

  @Override
  public final void writeXml(TextStyle writer) {
    // Attributes are written right after startElement and before the children from super.writeXml,
    // since they belong to the still-open start tag.
    writer.startElement("", "sectPr", "");
    super.writeAttributes(writer);
    super.writeXml(writer);
    writer.endElement();
  }

  public final float getContentHeight(boolean fullPage) {
    // Example: pageHeight 800 with top and bottom margins of 50 gives 700, or 800 when fullPage is
    // true.
    if(fullPage) {
      return this.pageHeight;
    } else {
      return this.pageHeight - this.marginTop - this.marginBottom;
    }
  }

  public final float getTextWidth() {
    return this.pageWidth - this.marginLeft - this.marginRight;
  }

  public final float getColumnWidth() {
    // Splits the text width plus one extra gap evenly, then removes a gap per column. Example:
    // text width 600, gridSpace 30, two columns gives 630 / 2 - 30 = 285, and 285 + 30 + 285 =
    // 600. A columnCount of 0 gives an infinite or NaN width, as float division does not throw.
    return ((this.pageWidth - this.marginLeft - this.marginRight) + this.gridSpace) / (float)this.columnCount - this.gridSpace;
  }

  public final float getMarginLeft() {
    return this.marginLeft;
  }

  public final float getMarginRight() {
    return this.marginRight;
  }

  public final float getMarginTop() {
    return this.marginTop;
  }

  public final float getMarginBottom() {
    return this.marginBottom;
  }

  public final void applyTo(BoxSize box, boolean ignoreTop) {
    // The box origin sits at the margins, but its width and height are the full page size, not the
    // text area. When ignoreTop is true, y is 0.
    box.x = this.marginLeft;
    box.y = ignoreTop?0.0F : this.marginTop;
    box.width = this.pageWidth;
    box.height = this.pageHeight;
  }

  public final float getPageWidth() {
    return this.pageWidth;
  }

  public final float getPageHeight() {
    return this.pageHeight;
  }

  public final RectF getTextRect() {
    // Builds a new RectF on each call, from the margins inward. Example: page 600 by 800 with all
    // margins 50 gives (50, 50, 550, 750).
    return new RectF(this.marginLeft, this.marginTop, this.pageWidth - this.marginRight, this.pageHeight - this.marginBottom);
  }

  public final boolean hasLineGrid() {
    // Needs both a grid code above 0 and a positive pitch. Example: gridType 2 with linePitch 0
    // gives false.
    return this.gridType > 0 && this.linePitch > 0.0F;
  }
}
