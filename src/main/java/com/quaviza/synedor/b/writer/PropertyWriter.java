/*
 * Builds WordprocessingML property elements and attributes onto XmlElement trees. Static helpers
 * create a "w"-prefixed child for toggle, width and value properties and attach it to a parent.
 * Several of them drop a matching or same-named child before adding the new one. Instance methods
 * depend on a table of border line-type codes that the constructor fills, so getBorderStyleName
 * and appendFontProperties can read it on any constructed instance. appendShading turns a POI
 * shading pattern and its colours into one w:shd child. border turns a BorderCode into the Border
 * form that appendFontProperties reads.
 */
package com.quaviza.synedor.b.writer;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import com.quaviza.synedor.xml.XmlAttribute;
import com.quaviza.synedor.xml.XmlElement;

import org.apache.poi.hwpf.c.ShadingInfo;
import org.apache.poi.hwpf.c.TableColorBorder;

/**
 * An instance holds the writer given to its constructor and its own border-name table; the static
 * helpers need neither, so they can be called without an instance.
 */
public class PropertyWriter {
	/**
	 * Kept exactly as passed to the constructor.
	 */
	protected com.quaviza.synedor.xml.XmlWriter xmlWriter;
	// Word border type codes mapped to their OOXML names
	private Map borderStyleNames;

	/**
	 * Builds an empty w:localName element, which OOXML reads as on, and adds w:val="off" only when
	 * enabled is false; e.g. enabled=false with localName "b" gives a w:b element carrying
	 * w:val="off". The new element is handed to removeChild before it is added, so any existing
	 * child that removeChild matches against it is dropped first.
	 */
	public static void addToggleProperty(com.quaviza.synedor.xml.XmlElement xmlElement, boolean enabled, String localName, boolean replaceExisting) {

		com.quaviza.synedor.xml.XmlElement propertyElement = new com.quaviza.synedor.xml.XmlElement("w", localName);
		if (!enabled) {
			com.quaviza.synedor.xml.XmlAttribute xmlAttribute = new com.quaviza.synedor.xml.XmlAttribute("w:val", "off");
			propertyElement.addAttribute(xmlAttribute);
		}
		xmlElement.removeChild(propertyElement);
		xmlElement.addChild(propertyElement);
	}

	/**
	 * Each name's position is its index, so alignmentValues[0] is "left" and alignmentValues[3] is
	 * "both".
	 */
	protected static final String alignmentValues[] = {
			"left", "center", "right", "both", "distribute", "mediumKashida", "numTab", "highKashida", "lowKashida", "thaiDistribute"
	};
	/**
	 * The order differs from anchorsVertical: index 0 here is "text", while index 0 there is
	 * "margin"; index 3 is "none" in both.
	 */
	protected static final String anchorsHorizontal[] = {
			"text", "margin", "page", "none"
	};
	/**
	 * Index 2 here is "text", the name that index 0 gives in anchorsHorizontal.
	 */
	protected static final String anchorsVertical[] = {
			"margin", "page", "text", "none"
	};
	/**
	 * Index 4, "auto", is the last entry; indexes run 0 to 4.
	 */
	protected static final String verticalAlignValues[] = {
			"top", "center", "baseline", "bottom", "auto"
	};


	/**
	 * Writes w:localName with w:w set to width exactly as given and w:type fixed to "dxa",
	 * twentieths of a point, so width must already be in that unit; e.g. "1440" is one inch. As in
	 * addToggleProperty, a matching child is removed before the new one is added.
	 */
	public static void addWidthProperty(com.quaviza.synedor.xml.XmlElement xmlElement, String localName, String width, boolean replaceExisting) {
		com.quaviza.synedor.xml.XmlElement propertyElement = new com.quaviza.synedor.xml.XmlElement("w", localName);
		com.quaviza.synedor.xml.XmlAttribute xmlAttribute = new com.quaviza.synedor.xml.XmlAttribute("w:w", width);
		propertyElement.addAttribute(xmlAttribute);
		xmlAttribute = new com.quaviza.synedor.xml.XmlAttribute("w:type", "dxa");
		propertyElement.addAttribute(xmlAttribute);
		xmlElement.removeChild(propertyElement);
		xmlElement.addChild(propertyElement);

	}


	/**
	 * Fills the table only while it is still null, so a second call keeps the existing map. It is
	 * synchronized so two threads on one instance cannot both build it. The keys are autoboxed
	 * Integers in ascending order, and LinkedHashMap keeps that insertion order for iteration.
	 */
	private synchronized void initBorderStyleNames() {
		if (this.borderStyleNames == null) {
			this.borderStyleNames = new LinkedHashMap();
			// Code 0 and code 255 further down both map to "none".
			this.borderStyleNames.put(0, "none");
			this.borderStyleNames.put(1, "single");
			this.borderStyleNames.put(2, "thick");
			this.borderStyleNames.put(3, "double");
			this.borderStyleNames.put(5, "hairline");
			this.borderStyleNames.put(6, "dotted");
			this.borderStyleNames.put(7, "dashed");
			this.borderStyleNames.put(8, "dotDash");
			this.borderStyleNames.put(9, "dotDotDash");
			this.borderStyleNames.put(10, "triple");
			this.borderStyleNames.put(11, "thinThickSmallGap");
			this.borderStyleNames.put(12, "thickThinSmallGap");
			this.borderStyleNames.put(13, "thinThickThinSmallGap");
			this.borderStyleNames.put(14, "thinThickMediumGap");
			this.borderStyleNames.put(15, "thickThinMediumGap");
			this.borderStyleNames.put(16, "thinThickThinMediumGap");
			this.borderStyleNames.put(17, "thinThickLargeGap");
			this.borderStyleNames.put(18, "thickThinLargeGap");
			this.borderStyleNames.put(19, "thinThickThinLargeGap");
			this.borderStyleNames.put(20, "wave");
			this.borderStyleNames.put(21, "doubleWave");
			this.borderStyleNames.put(22, "dashSmallGap");
			this.borderStyleNames.put(23, "dashDotStroked");
			this.borderStyleNames.put(24, "threeDEmboss");
			this.borderStyleNames.put(25, "threeDEngrave");
			this.borderStyleNames.put(26, "outset");
			this.borderStyleNames.put(27, "inset");
			// Codes 64 through 227 form one unbroken run of art-border names.
			this.borderStyleNames.put(64, "apples");
			this.borderStyleNames.put(65, "archedScallops");
			this.borderStyleNames.put(66, "babyPacifier");
			this.borderStyleNames.put(67, "babyRattle");
			this.borderStyleNames.put(68, "balloons3Colors");
			this.borderStyleNames.put(69, "balloonsHotAir");
			this.borderStyleNames.put(70, "basicBlackDashes");
			this.borderStyleNames.put(71, "basicBlackDots");
			this.borderStyleNames.put(72, "basicBlackSquares");
			this.borderStyleNames.put(73, "basicThinLines");
			this.borderStyleNames.put(74, "basicWhiteDashes");
			this.borderStyleNames.put(75, "basicWhiteDots");
			this.borderStyleNames.put(76, "basicWhiteSquares");
			this.borderStyleNames.put(77, "basicWideInline");
			this.borderStyleNames.put(78, "basicWideMidline");
			this.borderStyleNames.put(79, "basicWideOutline");
			this.borderStyleNames.put(80, "bats");
			this.borderStyleNames.put(81, "birds");
			this.borderStyleNames.put(82, "birdsFlight");
			this.borderStyleNames.put(83, "cabins");
			this.borderStyleNames.put(84, "cakeSlice");
			this.borderStyleNames.put(85, "candyCorn");
			this.borderStyleNames.put(86, "celticKnotwork");
			this.borderStyleNames.put(87, "certificateBanner");
			this.borderStyleNames.put(88, "chainLink");
			this.borderStyleNames.put(89, "champagneBottle");
			this.borderStyleNames.put(90, "checkedBarBlack");
			this.borderStyleNames.put(91, "checkedBarColor");
			this.borderStyleNames.put(92, "checkered");
			this.borderStyleNames.put(93, "christmasTree");
			this.borderStyleNames.put(94, "circlesLines");
			this.borderStyleNames.put(95, "circlesRectangles");
			this.borderStyleNames.put(96, "classicalWave");
			this.borderStyleNames.put(97, "clocks");
			this.borderStyleNames.put(98, "compass");
			this.borderStyleNames.put(99, "confetti");
			this.borderStyleNames.put(100, "confettiGrays");
			this.borderStyleNames.put(101, "confettiOutline");
			this.borderStyleNames.put(102, "confettiStreamers");
			this.borderStyleNames.put(103, "confettiWhite");
			this.borderStyleNames.put(104, "cornerTriangles");
			this.borderStyleNames.put(105, "couponCutoutDashes");
			this.borderStyleNames.put(106, "couponCutoutDots");
			this.borderStyleNames.put(107, "crazyMaze");
			this.borderStyleNames.put(108, "creaturesButterfly");
			this.borderStyleNames.put(109, "creaturesFish");
			this.borderStyleNames.put(110, "creaturesInsects");
			this.borderStyleNames.put(111, "creaturesLadyBug");
			this.borderStyleNames.put(112, "crossStitch");
			this.borderStyleNames.put(113, "cup");
			this.borderStyleNames.put(114, "decoArch");
			this.borderStyleNames.put(115, "decoArchColor");
			this.borderStyleNames.put(116, "decoBlocks");
			this.borderStyleNames.put(117, "diamondsGray");
			this.borderStyleNames.put(118, "doubleD");
			this.borderStyleNames.put(119, "doubleDiamonds");
			this.borderStyleNames.put(120, "earth1");
			this.borderStyleNames.put(121, "earth2");
			this.borderStyleNames.put(122, "eclipsingSquares1");
			this.borderStyleNames.put(123, "eclipsingSquares2");
			this.borderStyleNames.put(124, "eggsBlack");
			this.borderStyleNames.put(125, "fans");
			this.borderStyleNames.put(126, "film");
			this.borderStyleNames.put(127, "firecrackers");
			this.borderStyleNames.put(128, "flowersBlockPrint");
			this.borderStyleNames.put(129, "flowersDaisies");
			this.borderStyleNames.put(130, "flowersModern1");
			this.borderStyleNames.put(131, "flowersModern2");
			this.borderStyleNames.put(132, "flowersPansy");
			this.borderStyleNames.put(133, "flowersRedRose");
			this.borderStyleNames.put(134, "flowersRoses");
			this.borderStyleNames.put(135, "flowersTeacup");
			this.borderStyleNames.put(136, "flowersTiny");
			this.borderStyleNames.put(137, "gems");
			this.borderStyleNames.put(138, "gingerbreadMan");
			this.borderStyleNames.put(139, "gradient");
			this.borderStyleNames.put(140, "handmade1");
			this.borderStyleNames.put(141, "handmade2");
			this.borderStyleNames.put(142, "heartBalloon");
			this.borderStyleNames.put(143, "heartGray");
			this.borderStyleNames.put(144, "hearts");
			this.borderStyleNames.put(145, "heebieJeebies");
			this.borderStyleNames.put(146, "holly");
			this.borderStyleNames.put(147, "houseFunky");
			this.borderStyleNames.put(148, "hypnotic");
			this.borderStyleNames.put(149, "iceCreamCones");
			this.borderStyleNames.put(150, "lightBulb");
			this.borderStyleNames.put(151, "lightning1");
			this.borderStyleNames.put(152, "lightning2");
			this.borderStyleNames.put(153, "mapPins");
			this.borderStyleNames.put(154, "mapleLeaf");
			this.borderStyleNames.put(155, "mapleMuffins");
			this.borderStyleNames.put(156, "marquee");
			this.borderStyleNames.put(157, "marqueeToothed");
			this.borderStyleNames.put(158, "moons");
			this.borderStyleNames.put(159, "mosaic");
			this.borderStyleNames.put(160, "musicNotes");
			this.borderStyleNames.put(161, "northwest");
			this.borderStyleNames.put(162, "ovals");
			this.borderStyleNames.put(163, "packages");
			this.borderStyleNames.put(164, "palmsBlack");
			this.borderStyleNames.put(165, "palmsColor");
			this.borderStyleNames.put(166, "paperClips");
			this.borderStyleNames.put(167, "papyrus");
			this.borderStyleNames.put(168, "partyFavor");
			this.borderStyleNames.put(169, "partyGlass");
			this.borderStyleNames.put(170, "pencils");
			this.borderStyleNames.put(171, "people");
			this.borderStyleNames.put(172, "peopleWaving");
			this.borderStyleNames.put(173, "peopleHats");
			this.borderStyleNames.put(174, "poinsettias");
			this.borderStyleNames.put(175, "postageStamp");
			this.borderStyleNames.put(176, "pumpkin1");
			this.borderStyleNames.put(177, "pushPinNote2");
			this.borderStyleNames.put(178, "pushPinNote1");
			this.borderStyleNames.put(179, "pyramids");
			this.borderStyleNames.put(180, "pyramidsAbove");
			this.borderStyleNames.put(181, "quadrants");
			this.borderStyleNames.put(182, "rings");
			this.borderStyleNames.put(183, "safari");
			this.borderStyleNames.put(184, "sawtooth");
			this.borderStyleNames.put(185, "sawtoothGray");
			this.borderStyleNames.put(186, "scaredCat");
			this.borderStyleNames.put(187, "seattle");
			this.borderStyleNames.put(188, "shadowedSquares");
			this.borderStyleNames.put(189, "sharksTeeth");
			this.borderStyleNames.put(190, "shorebirdTracks");
			this.borderStyleNames.put(191, "skyrocket");
			this.borderStyleNames.put(192, "snowflakeFancy");
			this.borderStyleNames.put(193, "snowflakes");
			this.borderStyleNames.put(194, "sombrero");
			this.borderStyleNames.put(195, "southwest");
			this.borderStyleNames.put(196, "stars");
			this.borderStyleNames.put(197, "starsTop");
			this.borderStyleNames.put(198, "stars3d");
			this.borderStyleNames.put(199, "starsBlack");
			this.borderStyleNames.put(200, "starsShadowed");
			this.borderStyleNames.put(201, "sun");
			this.borderStyleNames.put(202, "swirligig");
			this.borderStyleNames.put(203, "tornPaper");
			this.borderStyleNames.put(204, "tornPaperBlack");
			this.borderStyleNames.put(205, "trees");
			this.borderStyleNames.put(206, "triangleParty");
			this.borderStyleNames.put(207, "triangles");
			this.borderStyleNames.put(208, "tribal1");
			this.borderStyleNames.put(209, "tribal2");
			this.borderStyleNames.put(210, "tribal3");
			this.borderStyleNames.put(211, "tribal4");
			this.borderStyleNames.put(212, "tribal5");
			this.borderStyleNames.put(213, "tribal6");
			this.borderStyleNames.put(214, "twistedLines1");
			this.borderStyleNames.put(215, "twistedLines2");
			this.borderStyleNames.put(216, "vine");
			this.borderStyleNames.put(217, "waveline");
			this.borderStyleNames.put(218, "weavingAngles");
			this.borderStyleNames.put(219, "weavingBraid");
			this.borderStyleNames.put(220, "weavingRibbon");
			this.borderStyleNames.put(221, "weavingStrips");
			this.borderStyleNames.put(222, "whiteFlowers");
			this.borderStyleNames.put(223, "woodwork");
			this.borderStyleNames.put(224, "xIllusions");
			this.borderStyleNames.put(225, "zanyTriangles");
			this.borderStyleNames.put(226, "zigZag");
			this.borderStyleNames.put(227, "zigZagStitch");
			this.borderStyleNames.put(255, "none");
		}
	}

	/**
	 * Adds w:val only when value is non-null and non-empty, so null or "" gives a bare w:localName
	 * element. The earlier matching child is removed only when palignHasKhlichieu is true. When it
	 * is false, the new element is added without any removal, unlike in addToggleProperty and
	 * addWidthProperty.
	 */
	public static void addValueProperty(com.quaviza.synedor.xml.XmlElement xmlElement,
										String localName,
										String value,
										boolean palignHasKhlichieu) {

		com.quaviza.synedor.xml.XmlElement propertyElement = new com.quaviza.synedor.xml.XmlElement("w", localName);
		if (value != null)
			if (!TextUtils.isEmpty(value)) {
				com.quaviza.synedor.xml.XmlAttribute xmlAttribute = new com.quaviza.synedor.xml.XmlAttribute("w:val");
				xmlAttribute.setValue(value);
				propertyElement.addAttribute(xmlAttribute);
			}
		if (palignHasKhlichieu) {
			xmlElement.removeChild(propertyElement);
		}
		xmlElement.addChild(propertyElement);
	}

	/**
	 * Passes name and value unchanged to a new XmlAttribute, with no null or empty check and no
	 * removal of an earlier attribute.
	 */
	public static void addAttribute(XmlElement xmlElement, String name, String value) {
		xmlElement.addAttribute(new XmlAttribute(name, value));
	}

	// Writes a w:shd element; only done for a shading that is not nil
	public final void appendShading(com.quaviza.synedor.xml.XmlElement xmlElement, ShadingInfo mcshd) {
		// Nothing is written for the nil shading. A null target returns before mcshd is read at all.
		if (xmlElement == null || !mcshd.hasShading())
			return;
		// mc is the w:shd element being built; mc2 holds the attribute in progress and is
		// reassigned for w:val, w:color and w:fill in turn.
		com.quaviza.synedor.xml.XmlElement mc = new com.quaviza.synedor.xml.XmlElement("w:shd");
		com.quaviza.synedor.xml.XmlAttribute mc2 = new com.quaviza.synedor.xml.XmlAttribute("w:val");
		// fromId turns the raw pattern number into a PatternType constant, and the switch below
		// picks the OOXML w:val name for it.
		com.quaviza.synedor.drawing.PatternType mcap = com.quaviza.synedor.drawing.PatternType.fromId(mcshd.getPattern());
		// "pct45" is the starting value, so Percent_45 and Percent_47_5, whose case changes
		// nothing, write "pct45". Any constant with no case reaches default and writes "clear".
		String mca1 = "pct45";
		switch (mcap) {
			case Solid:
				mca1 = "solid";
				break;
			// Most half-step percentages fold into a neighbouring OOXML name, sometimes down and
			// sometimes up: Percent_22_5 writes "pct20", but Percent_2_5 writes "pct5" and
			// Percent_7_5 writes "pct10".
			case Percent_20:
			case Percent_22_5:
				mca1 = "pct20";
				break;
			// Percent_37_5 keeps a name of its own, "pct37", as do Percent_12_5, Percent_62_5 and
			// Percent_87_5.
			case Percent_37_5:
				mca1 = "pct37";
				break;
			case Percent_15:
			case Percent_17_5:
				mca1 = "pct15";
				break;
			case Percent_10:
			case Percent_7_5:
				mca1 = "pct10";
				break;
			case Percent_5:
			case Percent_2_5:
				mca1 = "pct5";
				break;
			case Percent_30:
			case Percent_27_5:
				mca1 = "pct30";
				break;
			case Percent_42_5:
			case Percent_40:
				mca1 = "pct40";
				break;
			case Percent_25:
				mca1 = "pct25";
				break;
			case Percent_60:
				mca1 = "pct60";
				break;
			case Percent_52_5:
			case Percent_50:
				mca1 = "pct50";
				break;
			case Percent_80:
			case Percent_82_5:
				mca1 = "pct80";
				break;
			case Percent_87_5:
				mca1 = "pct87";
				break;
			case Percent_85:
				mca1 = "pct85";
				break;
			case Percent_75:
			case Percent_77_5:
				mca1 = "pct75";
				break;
			case Percent_95:
			case Percent_97_5:
				mca1 = "pct95";
				break;
			case Percent_90:
			case Percent_92_5:
				mca1 = "pct90";
				break;
			case Percent_70:
			case Percent_72_5:
				mca1 = "pct70";
				break;
			// The Dark patterns map to the thick stripe names, and the plain Horizontal, Vertical,
			// ForwardDiagonal, BackwardDiagonal, Cross and DiagonalCross below map to the thin
			// ones. Forward diagonals write the reverseDiag names and backward diagonals write
			// diagStripe.
			case DarkBackwardDiagonal:
				mca1 = "diagStripe";
				break;
			case DarkCross:
				mca1 = "horzCross";
				break;
			case DarkDiagonalCross:
				mca1 = "diagCross";
				break;
			case DarkHorizontal:
				mca1 = "horzStripe";
				break;
			case DarkForwardDiagonal:
				mca1 = "reverseDiagStripe";
				break;
			case DarkVertical:
				mca1 = "vertStripe";
				break;
			case Percent_45:
			case Percent_47_5:
				break;
			case Percent_62_5:
				mca1 = "pct62";
				break;
			case Percent_55:
				mca1 = "pct55";
				break;
			case Percent_67_5:
			case Percent_65:
				mca1 = "pct65";
				break;
			case Horizontal:
				mca1 = "thinHorzStripe";
				break;
			case Vertical:
				mca1 = "thinVertStripe";
				break;
			case ForwardDiagonal:
				mca1 = "thinReverseDiagStripe";
				break;
			case Percent_12_5:
				mca1 = "pct12";
				break;
			case BackwardDiagonal:
				mca1 = "thinDiagStripe";
				break;
			case Cross:
				mca1 = "thinHorzCross";
				break;
			case DiagonalCross:
				mca1 = "thinDiagCross";
				break;
			case Percent_32_5:
			case Percent_35:
				mca1 = "pct35";
				break;
			// Percent_57_5 writes "pct55", the same value as Percent_55.
			case Percent_57_5:
				mca1 = "pct55";
				break;

			default:
				mca1 = "clear";
				break;
		}
		mc2.setValue(mca1);
		mc.addAttribute(mc2);
		// The w:val attribute is already attached to mc, so mc2 can take the next attribute.
		mc2 = new com.quaviza.synedor.xml.XmlAttribute("w:color");
		// The foreground colour is written only when getPattern() is exactly 1 and the colour is not auto.
		// Every other pattern value gets "auto", so whatever getForegroundColor() holds is dropped for them.
		if (mcshd.getPattern() != 1 || mcshd.getForegroundColor().getValue() == 0xFF000000) {
			mc2.setValue("auto");
		} else
			mc2.setValue(WordColors.colorRefToHex(mcshd.getForegroundColor().getValue(), false));

		mc.addAttribute(mc2);

		// w:fill is "auto" for the auto background colour. Otherwise it is getBackgroundColor() converted with colorRefToHex.
		mc2 = new com.quaviza.synedor.xml.XmlAttribute("w:fill");
		if (mcshd.getBackgroundColor().getValue() == 0xFF000000) {
			mc2.setValue("auto");
		} else
			mc2.setValue(WordColors.colorRefToHex(mcshd.getBackgroundColor().getValue(), false));

		mc.addAttribute(mc2);
		// The old shading is removed by name, not by element, so a w:shd with different attributes
		// is removed before this one is added.
		xmlElement.removeChildNamed("w:shd");
		xmlElement.addChild(mc);
	}

	/**
	 * A null parent is ignored. replacement must not be null, because its mName is read for the
	 * removal. The old child is found by name alone, so a same-named child is removed whatever its
	 * content.
	 */
	public static void replaceElement(XmlElement xmlElement, XmlElement replacement) {
		if (xmlElement == null)
			return;
		xmlElement.removeChildNamed(replacement.mName);
		xmlElement.addChild(replacement);
	}

	/**
	 * The border of a POI border code in the form appendFontProperties writes, or null when the
	 * code holds no border.
	 */
	protected static org.apache.poi.hwpf.c.Border border(org.apache.poi.hwpf.usermodel.BorderCode brc) {
		if (brc == null || brc.isEmpty()) {
			return null;
		}
		// serialize fills this four-byte buffer from offset 0, and the Border constructor reads
		// the same bytes from offset 0, so both sides rely on this size and offset.
		byte[] bytes = new byte[4];
		brc.serialize(bytes, 0);
		return new org.apache.poi.hwpf.c.Border(bytes, 0);
	}

	/**
	 * The border table is built before the constructor returns, so the instance methods that read
	 * it do not find it null.
	 */
	public PropertyWriter(com.quaviza.synedor.xml.XmlWriter myxmlwriter) {
		xmlWriter = myxmlwriter;
		initBorderStyleNames();
	}

	/**
	 * Returns null for a code with no entry, e.g. 4 or 30, and "none" for both 0 and 255. The int
	 * is boxed to Integer to match the keys.
	 */
	public final String getBorderStyleName(int i) {
		return (String) borderStyleNames.get(i);
	}

	/**
	 * Writes border attributes onto xmlelement: w:val, w:color, w:space and w:sz, plus
	 * w:shadow="1" when isShadow() is set. Space and size are written as the raw numbers from getSpace() and
	 * getLineWidth(), with no unit conversion.
	 */
	public final void appendFontProperties(org.apache.poi.hwpf.c.Border myborder, com.quaviza.synedor.xml.XmlElement xmlelement,
									org.apache.poi.hwpf.model.Colorref mycolor) {
		XmlAttribute myatt = new com.quaviza.synedor.xml.XmlAttribute("w:val");
		// A border with isNil() set, or an empty one, gets only w:val="nil". Colour, space, size and
		// shadow are not written for it.
		if (myborder.isNil() || myborder.isEmpty()) {
			myatt.setValue("nil");
			xmlelement.addAttribute(myatt);
			return;
		}
		// A line type with no table entry writes no w:val at all, yet colour, space and size are
		// still written. For example, getLineType() 7 gives w:val="dashed", and 4 gives no w:val.
		int i = myborder.getLineType();
		if (borderStyleNames != null && borderStyleNames.containsKey(i)) {
			myatt.setValue(borderStyleNames.get(i).toString());
			xmlelement.addAttribute(myatt);
		}
		// The colour source is checked in this order. An explicit mycolor wins unless it is null,
		// empty or 0xff000000. Then comes getColor() for a FullColorBorder, then colorIndexToRgb(getColorIndex()) for any
		// other border that is no TableColorBorder, and last getColor() for a TableColorBorder. A null or empty colour from getColor()
		// leaves rgb at 0.
		int rgb = 0;
		// 0xff000000 is treated as "no explicit colour"
		if (mycolor != null && !mycolor.isEmpty() && mycolor.getValue() != 0xff000000) {
			rgb = WordColors.colorRefToRgb(mycolor.getValue());
		} else if (myborder instanceof org.apache.poi.hwpf.c.FullColorBorder) {
			mycolor = ((org.apache.poi.hwpf.c.FullColorBorder) myborder).getColor();
			int colorValue;
			if (mycolor == null || mycolor.isEmpty()) {
				colorValue = 0;
			} else {
				colorValue = WordColors.colorRefToRgb(mycolor.getValue());
			}
			rgb = colorValue;
		} else if (!(myborder instanceof TableColorBorder)) {
			int colorValue = WordColors.colorIndexToRgb(myborder.getColorIndex());
			rgb = colorValue;
		} else {
			// Reached only for a TableColorBorder that is not also a FullColorBorder, since that
			// test comes first.
			mycolor = ((TableColorBorder) myborder).getColor();
			int colorValue;
			if (mycolor == null || mycolor.isEmpty()) {
				colorValue = 0;
			} else {
				colorValue = WordColors.colorRefToRgb(mycolor.getValue());
			}
			rgb = colorValue;
		}
		// The final rgb is formatted by toHexColor, whether it came from mycolor, from getColor(),
		// from an index, or was left at 0.
		myatt = new com.quaviza.synedor.xml.XmlAttribute("w:color");
		String s = com.quaviza.layout.FormatValues.toHexColor(rgb, true);
		myatt.setValue(s);
		xmlelement.addAttribute(myatt);

		myatt = new com.quaviza.synedor.xml.XmlAttribute("w:space");
		String s2 = String.valueOf(myborder.getSpace());
		myatt.setValue(s2);
		xmlelement.addAttribute(myatt);

		myatt = new com.quaviza.synedor.xml.XmlAttribute("w:sz");
		String s3 = String.valueOf(myborder.getLineWidth());
		myatt.setValue(s3);
		xmlelement.addAttribute(myatt);

		if (myborder.isShadow()) {
			myatt = new com.quaviza.synedor.xml.XmlAttribute("w:shadow");
			myatt.setValue("1");
			xmlelement.addAttribute(myatt);
		}
	}
}
