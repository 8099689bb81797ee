/*
 * Converts the properties of one section from a legacy Word binary document (HWPF
 * SectionProperties) into a WordprocessingML w:sectPr element. writeSectPr builds page size,
 * margins, borders, paper source, note settings, line numbering, columns, grid and page numbering
 * as separate elements, then attaches each one only if it ended up with content. Header and footer
 * references are added along the way, creating their parts through the shared DocxContext. With
 * the element constructor the result stays in the element passed in; with the writer constructor
 * it is serialized to the writer. getSectionType exposes the break type chosen by the last call.
 */
package com.quaviza.synedor.b.writer;

import android.text.TextUtils;

import com.quaviza.synedor.convert.DocxContext;
import com.quaviza.synedor.drawing.StyleUtils;

import java.util.ArrayList;
import java.util.Map;

import org.apache.poi.hwpf.usermodel.SectionProperties;
import org.apache.poi.hwpf.c.Border;

/**
 * 章节属性写入<br>
 * <br>
 * 使用规范：<br>
 * 1 如果是写入整个章节属性，则调用传入 sectPr 元素的构造器，然后调用 writeSectPr()<br>
 * 2 如果是写入段落属性中可能存在的章节属性，则调用传入 writer 的构造器，然后调用 writeSectPr()<br>
 * 
 */
public final class SectionWriter extends PropertyWriter {
	/**
	 * Header and footer references are added here directly during writeSectPr, before the other
	 * children are attached, so they come first inside w:sectPr.
	 */
	private com.quaviza.synedor.xml.XmlElement sectPr;
	private boolean hasParentNode = false;
	private DocxContext context;
	/**
	 * Selects this section's header and footer entries: each section owns three map keys, from
	 * sectionIndex * 3 to sectionIndex * 3 + 2.
	 */
	private int sectionIndex;

	/**
	 * No writer is passed to the base, so writeSectPr only fills the given element and returns
	 * before serializing.
	 */
	public SectionWriter(com.quaviza.synedor.xml.XmlElement sectPr, DocxContext context, int index) {
		super(null);
		this.sectPr = sectPr;
		this.context = context;
		this.sectionIndex = index;
	}

	/**
	 * Builds a fresh w:sectPr that writeSectPr serializes to the writer at the end, but only if it
	 * got any attribute or child.
	 */
	public SectionWriter(com.quaviza.synedor.xml.XmlWriter writer, DocxContext context, int index) {
		super(writer);
		hasParentNode = true;
		sectPr = new com.quaviza.synedor.xml.XmlElement("w:sectPr");
		this.context = context;
		this.sectionIndex = index;
	}

	/**
	 * Page width and side margins are cached so the unequal-column code can derive a missing last
	 * column width.
	 */
	private int pageWidth;
	private int leftMargin;
	private int rightMargin;
	private short[] columnWidths;
	private short[] columnSpaces;
	private int lastColumnIndex;
	/**
	 * Stays "nextPage" until writeSectPr overwrites it from the section's break code.
	 */
	private String sectionType = "nextPage";

	public final void writeSectPr(SectionProperties pnl, Map headerMaps, Map footerMaps) throws com.quaviza.common.ErrorUtil {
		// Nothing is added or written unless the document is a WordDocument.
		if(!(context.document instanceof org.apache.poi.hwpf.WordDocument)){
			return;
		}

		com.quaviza.synedor.xml.XmlElement pgSz = new com.quaviza.synedor.xml.XmlElement("w:pgSz");
		com.quaviza.synedor.xml.XmlElement pgMar = new com.quaviza.synedor.xml.XmlElement("w:pgMar");
		com.quaviza.synedor.xml.XmlElement lnNumType = new com.quaviza.synedor.xml.XmlElement("w:lnNumType");
		com.quaviza.synedor.xml.XmlElement cols = new com.quaviza.synedor.xml.XmlElement("w:cols");
		com.quaviza.synedor.xml.XmlElement docGrid = new com.quaviza.synedor.xml.XmlElement("w:docGrid");
		com.quaviza.synedor.xml.XmlElement pgBorders = new com.quaviza.synedor.xml.XmlElement("w:pgBorders");
		com.quaviza.synedor.xml.XmlElement paperSrc = new com.quaviza.synedor.xml.XmlElement("w:paperSrc");
		com.quaviza.synedor.xml.XmlElement footnotePr = new com.quaviza.synedor.xml.XmlElement("w:footnotePr");
		com.quaviza.synedor.xml.XmlElement endnotePr = new com.quaviza.synedor.xml.XmlElement("w:endnotePr");
		com.quaviza.synedor.xml.XmlElement pgNumType = new com.quaviza.synedor.xml.XmlElement("w:pgNumType");

		// When grpfIhdt is 0, all bits of 0xff are set, so every header and footer kind is looked
		// up; otherwise only its low byte decides.
		char hfs = '\u00ff'; // headerFooterState
		if(pnl.getGrpfIhdt() != 0){
			hfs = (char) (pnl.getGrpfIhdt() & 0xff);
		}

		if(pnl.getPgbProp() != 0){
			int value = pnl.getPgbProp();
			int displayState = com.quaviza.synedor.drawing.StyleUtils.getBits(value, 0, 3);
	        int pgBrdrOffset = com.quaviza.synedor.drawing.StyleUtils.getBits(value, 5, 3);
	        if(pgBrdrOffset == 1){
	        	addAttribute(pgBorders, "w:offsetFrom", "page");
	        }

	        // Display state 0 gives allPages and 1 gives firstPage; every other value, 2 and up,
	        // gives notFirstPage.
	        if(displayState == 0){
	        	addAttribute(pgBorders, "w:display", "allPages");
	        }else if(displayState == 1){
	        	addAttribute(pgBorders, "w:display", "firstPage");
	        }else{
	        	addAttribute(pgBorders, "w:display", "notFirstPage");
	        }
		}

		// header/footer state bits: 0 even header, 1 default header, 2 even footer,
		// 3 default footer, 4 first header, 5 first footer
		if(headerMaps != null){
			if(StyleUtils.isBitSet(hfs, 0)){
				// Within a section's three keys, +0 is default, +1 first and +2 even; for example
				// the even header of section 2 is under key 8. Footers use the same keys in their
				// own map.
				ArrayList headerHsdList = (ArrayList) headerMaps.get(new Integer(sectionIndex * 3 + 2));
				addHeaderFooterRef(headerHsdList, "headerReference", "even", true);
			}
			if(StyleUtils.isBitSet(hfs, 1)){
				ArrayList headerHsdList = (ArrayList) headerMaps.get(new Integer(sectionIndex * 3 + 0));
				addHeaderFooterRef(headerHsdList, "headerReference", "default", true);
			}
			if(StyleUtils.isBitSet(hfs, 4)){
				ArrayList headerHsdList = (ArrayList) headerMaps.get(new Integer(sectionIndex * 3 + 1));
				addHeaderFooterRef(headerHsdList, "headerReference", "first", true);
			}
		}

		if(footerMaps != null){
			if(StyleUtils.isBitSet(hfs, 2)){
				ArrayList headerHsdList = (ArrayList) footerMaps.get(new Integer(sectionIndex * 3 + 2));
				addHeaderFooterRef(headerHsdList, "footerReference", "even", false);
			}
			if(StyleUtils.isBitSet(hfs, 3)){
				ArrayList footerHsdList = (ArrayList) footerMaps.get(new Integer(sectionIndex * 3 + 0));
				addHeaderFooterRef(footerHsdList, "footerReference", "default", false);
			}
			if(StyleUtils.isBitSet(hfs, 5)){
				ArrayList headerHsdList = (ArrayList) footerMaps.get(new Integer(sectionIndex * 3 + 1));
				addHeaderFooterRef(headerHsdList, "footerReference", "first", false);
			}
		}

		// The left and right margins are kept in fields as well as written, for the column width
		// arithmetic below.
		leftMargin = pnl.getDxaLeft();
		addAttribute(pgMar, "w:left", String.valueOf(leftMargin));
		rightMargin = pnl.getDxaRight();
		addAttribute(pgMar, "w:right", String.valueOf(rightMargin));
		addAttribute(pgMar, "w:top", String.valueOf(pnl.getDyaTop()));
		addAttribute(pgMar, "w:bottom", String.valueOf(pnl.getDyaBottom()));
		addAttribute(pgMar, "w:gutter", String.valueOf(pnl.getDzaGutter()));
		addAttribute(pgMar, "w:header", String.valueOf(pnl.getDyaHdrTop()));
		addAttribute(pgMar, "w:footer", String.valueOf(pnl.getDyaHdrBottom()));

		pageWidth = pnl.getXaPage();
		addAttribute(pgSz, "w:w", String.valueOf(pageWidth));
		addAttribute(pgSz, "w:h", String.valueOf(pnl.getYaPage()));
		// A page no wider than it is high is portrait.
		addAttribute(pgSz, "w:orient", (pnl.getXaPage() <= pnl.getYaPage()) ? "portrait" : "landscape");

		// Paper bins are always written, so paperSrc is always attached.
		addAttribute(paperSrc, "w:first", String.valueOf(pnl.getDmBinFirst()));
		addAttribute(paperSrc, "w:other", String.valueOf(pnl.getDmBinOther()));

		// replaceElement keeps a single w:top, and the same applies to the other sides below.
		Border topBorder = border(pnl.getBrcTop());
		// Missing or empty borders are skipped. pgBorders is attached only if it has a border
		// child, so display and offset attributes alone are dropped.
		if(topBorder != null && !topBorder.isEmpty()){
			com.quaviza.synedor.xml.XmlElement border = new com.quaviza.synedor.xml.XmlElement("w:top");
			appendFontProperties(topBorder, border, null);
			replaceElement(pgBorders, border);
		}

		Border leftBorder = border(pnl.getBrcLeft());
		if(leftBorder != null && !leftBorder.isEmpty()){
			com.quaviza.synedor.xml.XmlElement border = new com.quaviza.synedor.xml.XmlElement("w:left");
			appendFontProperties(leftBorder, border, null);
			replaceElement(pgBorders, border);
		}

		Border bottomBorder = border(pnl.getBrcBottom());
		if(bottomBorder != null && !bottomBorder.isEmpty()){
			com.quaviza.synedor.xml.XmlElement border = new com.quaviza.synedor.xml.XmlElement("w:bottom");
			appendFontProperties(bottomBorder, border, null);
			replaceElement(pgBorders, border);
		}
		Border rightBorder = border(pnl.getBrcRight());
		if(rightBorder != null && !rightBorder.isEmpty()){
			com.quaviza.synedor.xml.XmlElement border = new com.quaviza.synedor.xml.XmlElement("w:right");
			appendFontProperties(rightBorder, border, null);
			replaceElement(pgBorders, border);
		}

		// Zero values are left out of the note settings; non-zero codes are looked up in
		// noteRestartNames, so for example 1 gives eachSect. Empty footnotePr or endnotePr
		// elements are not attached.
		if(pnl.getRncFtn() != 0){
			addValueProperty(footnotePr, "numRestart", com.quaviza.synedor.drawing.StyleUtils.nameAt(pnl.getRncFtn(), noteRestartNames), true);
		}
		if(pnl.getRncEdn() != 0){
			addValueProperty(endnotePr, "numRestart", com.quaviza.synedor.drawing.StyleUtils.nameAt(pnl.getRncEdn(), noteRestartNames), true);
		}
		if(pnl.getNfcFtnRef() != 0){
			addValueProperty(footnotePr, "numFmt", NumberFormats.format(pnl.getNfcFtnRef()), true);
		}
		if(pnl.getNfcEdnRef() != 0){
			addValueProperty(endnotePr, "numFmt", NumberFormats.format(pnl.getNfcEdnRef()), true);
		}
		if(pnl.getNFtn() != 0){
			addValueProperty(footnotePr, "numStart", String.valueOf(pnl.getNFtn()), true);
		}
		if(pnl.getNEdn() != 0){
			addValueProperty(endnotePr, "numStart", String.valueOf(pnl.getNEdn()), true);
		}

		// docGrid always receives three attributes, so it is always attached.
		addAttribute(docGrid, "w:linePitch", String.valueOf(pnl.getDyaLinePitch()));
		addAttribute(docGrid, "w:charSpace", String.valueOf(pnl.getDxtCharSpace()));
		addAttribute(docGrid, "w:type", com.quaviza.synedor.drawing.StyleUtils.nameAt(pnl.getClm(), gridTypeNames));

		// getCcolM1() is the zero-based index of the last column, so 0 means one column.
		addAttribute(cols, "w:num", String.valueOf(pnl.getCcolM1() + 1));
		addAttribute(cols, "w:space", String.valueOf(pnl.getDxaColumns()));

		if(pnl.getFTitlePage()){
			addToggleProperty(sectPr, true, "titlePg", true);
		}

		// The break name is kept for getSectionType and written again as w:type further down.
		sectionType = com.quaviza.synedor.drawing.StyleUtils.nameAt(pnl.getBkc(), sectionTypeNames);
		addValueProperty(sectPr, "vAlign", com.quaviza.synedor.drawing.StyleUtils.nameAt(pnl.getVjc(), verticalAlignNames), true);

		addValueProperty(pgNumType, "fmt", com.quaviza.synedor.drawing.StyleUtils.nameAt(pnl.getNfcPgn(), pageNumFormats), true);
		// Start and restart are written only when line numbering is on, and a start below 1 is
		// raised to 1.
		if(pnl.getNLnnMod() != 0){
			int start = pnl.getLnnMin();
			addAttribute(lnNumType, "w:start", String.valueOf(Math.max(1, start)));
		}
		if(pnl.getNLnnMod() != 0){
			int rtype = pnl.getLnc();
			// The restart code is clamped into lineRestartNames, so a code of 5 becomes continuous
			// and a negative one becomes newPage.
			rtype = Math.min(Math.max(rtype, 0), lineRestartNames.length - 1);
			addAttribute(lnNumType, "w:restart", lineRestartNames[rtype]);
		}
		int lineCount = pnl.getNLnnMod();
		// countBy is clamped to 0..100 and always written, so lnNumType is attached even when
		// numbering is off, with countBy 0.
		lineCount = Math.min(Math.max(lineCount, 0), 100);
		addAttribute(lnNumType, "w:countBy", String.valueOf(lineCount));

		// A zero pgnStart leaves this empty, so w:start is written only when the restart flag is
		// set and the start value is non-zero.
		String pageNumStart = "";
		boolean startingNum = pnl.getFPgnRestart();
		if(pnl.getPgnStart() != 0){
			pageNumStart = String.valueOf(pnl.getPgnStart());
		}
		if(startingNum && !TextUtils.isEmpty(pageNumStart)){
			addAttribute(pgNumType, "w:start", pageNumStart);
		}

		// The section keeps one space for all its columns.
		columnWidths = toShorts(pnl.getRgdxaColumn(), pnl.getCcolM1() + 1);
		lastColumnIndex = pnl.getCcolM1();
		columnSpaces = new short[lastColumnIndex + 1];
		java.util.Arrays.fill(columnSpaces, (short) pnl.getDxaColumns());

		// Only unequal columns get explicit w:col children; evenly spaced columns rely on w:num
		// and w:space alone.
		if(!pnl.getFEvenlySpaced()){
			cols.addAttribute(new com.quaviza.synedor.xml.XmlAttribute("w:equalWidth", "0"));

			if(columnWidths != null && columnWidths.length > 0){
				// A zero width on the last column is replaced by whatever is left of the text
				// width. For example, page 12240 with margins 1440 leaves 9360; with a first
				// column of 4320 and space 720, the last column gets 9360 - 720 - 4320 = 4320.
				if(lastColumnIndex >= 0 && lastColumnIndex < columnWidths.length && columnWidths[lastColumnIndex] == 0){
					int restWidth = pageWidth - leftMargin - rightMargin;
					for(int i = 0; i < lastColumnIndex; i++){
						if(columnSpaces != null && i < columnSpaces.length){
							restWidth -= columnSpaces[i];
						}
						restWidth -= columnWidths[i];
					}
					columnWidths[lastColumnIndex] = (short) restWidth;
				}
			}else{
				// With no widths at all, the first column takes the full text width and all spaces
				// become 0. Further columns, if any, are written with width 0.
				columnWidths = new short[1];
				columnWidths[0] = (short) (pageWidth - leftMargin - rightMargin);
				if(columnSpaces != null){
					for(int i = 0; i < columnSpaces.length; i++){
						columnSpaces[i] = 0;
					}
				}else{
					columnSpaces = new short[1];
				}
			}

			// One w:col is written per column; a column with no width or space entry gets 0.
			for(int i = 0; i <= lastColumnIndex; i++){
				com.quaviza.synedor.xml.XmlElement col = new com.quaviza.synedor.xml.XmlElement("w:col");

				short cw = 0;
				if(i < columnWidths.length){
					cw = columnWidths[i];
				}
				short cs = 0;
				if(columnSpaces != null && i < columnSpaces.length){
					cs = columnSpaces[i];
				}


				com.quaviza.synedor.xml.XmlAttribute width = new com.quaviza.synedor.xml.XmlAttribute("w:w", String.valueOf(cw));
				com.quaviza.synedor.xml.XmlAttribute space = new com.quaviza.synedor.xml.XmlAttribute("w:space", String.valueOf(cs));

				col.addAttribute(width);
				col.addAttribute(space);

				cols.addChild(col);
			}
		}

		addValueProperty(sectPr, "type", com.quaviza.synedor.drawing.StyleUtils.nameAt(pnl.getBkc(), sectionTypeNames), true);

		// Attaching in this order fixes the child order in the output; each element is included
		// only when something was set on it.
		if(footnotePr.getChildCount() > 0){
			sectPr.addChild(footnotePr);
		}
		if(endnotePr.getChildCount() > 0){
			sectPr.addChild(endnotePr);
		}

		if(pgSz.getAttributeCount() > 0){
			sectPr.addChild(pgSz);
		}

		if(pgBorders.getChildCount() > 0){
			sectPr.addChild(pgBorders);
		}

		if(pgMar.getAttributeCount() > 0){
			sectPr.addChild(pgMar);
		}

		if(lnNumType.getAttributeCount() > 0){
			sectPr.addChild(lnNumType);
		}

		if(paperSrc.getAttributeCount() > 0){
			sectPr.addChild(paperSrc);
		}

		if(cols.getAttributeCount() > 0 || cols.getChildCount() > 0){
			sectPr.addChild(cols);
		}

		if(docGrid.getAttributeCount() > 0){
			sectPr.addChild(docGrid);
		}

		if(pgNumType.getAttributeCount() > 0){
			sectPr.addChild(pgNumType);
		}

		// Element mode ends here, leaving the result in sectPr for the caller.
		if(xmlWriter == null){
			return;
		}

		// A section that produced nothing is not written at all.
		if(!(sectPr.getChildCount() > 0 || sectPr.getAttributeCount() > 0)){
			return;
		}

		xmlWriter.writeString(sectPr.toXmlString());
	}

	/**
	 * Returns null for a null or empty array, otherwise at most count entries; each value keeps
	 * only its low 16 bits, so widths above 32767 turn negative.
	 */
	private static short[] toShorts(int[] widths, int count) {
		if (widths == null || widths.length == 0) {
			return null;
		}
		short[] result = new short[Math.min(count, widths.length)];
		for (int i = 0; i < result.length; i++) {
			result[i] = (short) widths[i];
		}
		return result;
	}

	/**
	 * Builds w:headerReference or w:footerReference with its w:type and an r:id that points to the
	 * part relationship.
	 */
	private static void addRefElement(com.quaviza.synedor.xml.XmlElement parent, String tag, String type, String id) {
		com.quaviza.synedor.xml.XmlElement element = new com.quaviza.synedor.xml.XmlElement("w", tag);
		element.putAttribute("w:type", type);
		element.putAttribute("r:id", id);
		parent.addChild(element);
	}

	/**
	 * These tables turn raw property codes into WordprocessingML names through StyleUtils.nameAt,
	 * indexed by the code.
	 */
	private static final String[] noteRestartNames = { "continuous", "eachSect", "eachPage" };
	private static final String[] gridTypeNames = { "Default", "linesAndChars", "lines", "snapToChars" };
	private static final String[] sectionTypeNames = { "continuous", "nextColumn", "nextPage", "evenPage", "oddPage" };
	private static final String[] verticalAlignNames = { "top", "center", "both", "bottom" };
	private static final String[] pageNumFormats = { "Decimal", "upperRoman", "lowerRoman", "upperLetter", "lowerLetter", "ordinal", "cardinalText", "ordinalText", "hex", "chicago",
			"ideographDigital", "japaneseCounting", "Aiueo", "Iroha", "decimalFullWidth", "decimalHalfWidth", "japaneseLegal", "japaneseDigitalTenThousand", "decimalEnclosedCircle", "decimalFullWidth2",
			"aiueoFullWidth", "irohaFullWidth", "decimalZero", "bullet", "ganada", "chosung", "decimalEnclosedFullstop", "decimalEnclosedParen", "decimalEnclosedCircleChinese", "ideographEnclosedCircle",
			"ideographTraditional", "ideographZodiac", "ideographZodiacTraditional", "taiwaneseCounting", "ideographLegalTraditional", "taiwaneseCountingThousand", "taiwaneseDigital", "chineseCounting",
			"chineseLegalSimplified", "chineseCountingThousand", "Decimal2", "koreanDigital" };
	private static final String[] lineRestartNames = { "newPage", "newSection", "continuous" };

	/**
	 * Meaningful only after writeSectPr; before that it returns nextPage.
	 */
	public final String getSectionType() {
		return sectionType;
	}

	/**
	 * A null or empty list writes nothing. Otherwise a new part is registered with context.source,
	 * its content is written from the list, and the returned number becomes the relationship id,
	 * for example 7 gives rId7.
	 */
	private void addHeaderFooterRef(ArrayList hsdList, String refName, String refType, boolean isHeader) throws com.quaviza.common.ErrorUtil {
		if(hsdList != null && hsdList.size() > 0){

			int hid = 0;
			if (isHeader) {
				hid = this.context.source.addHeaderPart();
				new HeaderPart(this.context, null).writeContent(hsdList);
			}else{
				hid = this.context.source.addFooterPart();
				new FooterPart(this.context, null).writeContent(hsdList);
			}

			String id = "rId" + hid;
			addRefElement(sectPr, refName, refType, id);
		}
	}

}
