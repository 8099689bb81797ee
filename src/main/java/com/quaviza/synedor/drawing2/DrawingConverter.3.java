package com.quaviza.synedor.drawing2;

import android.graphics.Color;
import android.text.TextUtils;
import com.quaviza.base.parse.ValueParser;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.docx2html.model.DocumentSettings;
import com.quaviza.synedor.docx2html.model.NumberingDefinitions;
import com.quaviza.synedor.docx2html.model.numbering.AbstractNumbering;
import com.quaviza.synedor.docx2html.model.numbering.NumberingInstance;
import com.quaviza.synedor.docx2html.model.numbering.NumberingLevel;
import com.quaviza.synedor.docx2html.model.numbering.NumberingProperties;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.RunSegment;
import com.quaviza.synedor.layout2.SdtProperties;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.ooxml.body.BodyElement;
import com.quaviza.synedor.ooxml.body.ParagraphPropertiesElement;
import com.quaviza.format.LanguageInfo;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.Linker;
import com.quaviza.layout.NumberFormatter;
import com.quaviza.layout.NumberLabel;
import com.quaviza.layout.NumberingRule;
import com.quaviza.layout.NumberingScheme;
import com.quaviza.layout.ParaStyle;
import com.quaviza.format.RunBorder;
import com.quaviza.layout.RunFonts;
import com.quaviza.format.RunProperties;
import com.quaviza.layout.SpacingSpec;
import com.quaviza.node.Element;
import com.quaviza.node.ElementFactory;
import com.quaviza.xml.ColorResolver;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.xml.word.ParagraphXmlNode;
import com.quaviza.xml.word.RunPropertiesNode;
import com.quaviza.xml.word.RunXmlNode;
import com.quaviza.drawing.ShapeBase;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * Turns run, paragraph and numbering properties of a WordprocessingML
 * document into their rendering model.
 */
public final class DrawingConverter implements EditStateListener, StyleHost {

    private DocumentSettings styles = null;
    private LayoutState paragraphProps = null;
    private TableLayout defaultProps = null;
    private PageLayout resources = null;
    // numbering id -> levels already parsed for it
    private Map numberingCache = null;
    // style ids visited while following a "basedOn" chain
    private HashMap basedOnVisited = null;
    private DocumentController context;

    /**
     * Fills the paragraph from its pPr and returns the style it resolved to. The section index is
     * recorded before the null check, so even a paragraph without pPr is tied to its section; in
     * that case paragraph.style comes back unchanged.
     */
    private ParaStyle convertParagraphProperties(LayoutState paragraph, ParagraphXmlNode paragraphNode,
            SectionProperties section, boolean asStyle, boolean fromStyle) {
        ShapeBase properties = paragraphNode.getProperties();
        paragraph.sectionIndex = section.sectionIndex;
        ParaStyle style = paragraph.style;
        if (properties == null) {
            return style;
        }
        applyBaseProperties(paragraph, properties);
        String styleId = properties.getStyleId();
        if (styleId != null) {
            // The named style is resolved into a copy of the current style, so a lookup that finds
            // nothing still leaves a complete style to return.
            style = new ParaStyle();
            style.merge(paragraph.style);
            StyleMap styleTable = styles.getChild("Key_Style");
            if (styleTable != null && styleId != null) {
                resolveParagraphStyle(styleTable.getChild(styleId), styleTable, paragraph, style, asStyle, fromStyle);
            }
            // The resolved style is merged into both the run style and the paragraph style, so
            // direct properties applied below land on top of it.
            if (paragraph.runStyle != null) {
                paragraph.runStyle.merge(style);
            }
            if (paragraph.style != null) {
                paragraph.style.merge(style);
            }
        }
        // Only a paragraph carrying its own sectPr gets the section object attached; the others
        // keep only the index set above.
        if (properties.getChild("sectPr") != null) {
            paragraph.section = section;
        }
        // A nonzero integer turns auto spacing on and zero turns it off. A non-numeric value is
        // logged and leaves the previous setting.
        StyleMap autoSpaceDe = properties.getChild("autoSpaceDE");
        boolean enabled = true;
        if (autoSpaceDe != null) {
            String value = autoSpaceDe.getAttribute("val");
            if (!TextUtils.isEmpty(value)) {
                try {
                    paragraph.autoSpace = Integer.parseInt(value) != 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Read after autoSpaceDE, so when both are present this one decides the outcome.
        StyleMap autoSpaceDn = properties.getChild("autoSpaceDN");
        if (autoSpaceDn != null) {
            String value = autoSpaceDn.getAttribute("val");
            if (!TextUtils.isEmpty(value)) {
                try {
                    paragraph.autoSpace = Integer.parseInt(value) == 0 ? false : enabled;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Run properties are applied before paragraph properties, matching the order used for
        // numbering levels.
        RunPropertiesNode runNode = properties.getRunProperties();
        if (runNode != null) {
            applyRunProperties(paragraph.runStyle.runProperties, runNode, asStyle);
        }
        applyParagraphProperties(properties, paragraph, asStyle, fromStyle);
        return style;
    }

    /**
     * Builds one numbering rule from a lvl node. A null node gives null, and any child that is
     * missing leaves its field null.
     */
    private NumberingRule parseNumberingLevel(NumberingLevel levelNode, boolean asStyle) {
        String defaultJustification = null;
        NumberingRule rule = null;
        if (levelNode != null) {
            rule = new NumberingRule();
            rule.setLevel(levelNode.getAttribute("ilvl"));
            StyleMap startNode = levelNode.getChild("start");
            rule.setStart(startNode != null ? startNode.value : null);
            StyleMap numFmtNode = levelNode.getChild("numFmt");
            NumberFormatter format;
            if (numFmtNode != null) {
                format = new NumberFormatter();
                format.setValue(numFmtNode.getAttribute("val"));
                format.setFormat(numFmtNode.getAttribute("format"));
            } else {
                format = null;
            }
            rule.setNumberFormat(format);
            StyleMap restartNode = levelNode.getChild("lvlRestart");
            rule.setRestart(restartNode != null ? restartNode.value : null);
            StyleMap paragraphStyleNode = levelNode.getChild("pStyle");
            rule.setParagraphStyle(paragraphStyleNode != null ? paragraphStyleNode.value : null);
            StyleMap legalNode = levelNode.getChild("isLgl");
            rule.setLegal(legalNode != null ? legalNode.value : null);
            StyleMap suffixNode = levelNode.getChild("suff");
            rule.setSuffix(suffixNode != null ? suffixNode.value : null);
            StyleMap textNode = levelNode.getChild("lvlText");
            StyleMap nullNode = levelNode.getChild("null");
            rule.setLevelText(nullNode != null && nullNode.equals("1") ? "" : textNode != null ? textNode.value : null);
            StyleMap pictureBulletNode = levelNode.getChild("lvlPicBulletId");
            rule.setPictureBulletId(pictureBulletNode != null ? pictureBulletNode.getAttribute("val") : null);
            StyleMap justificationNode = levelNode.getChild("jc");
            // Without jc the justification stays null.
            rule.setJustification(justificationNode != null ? justificationNode.value : defaultJustification);
            ParagraphPropertiesElement paragraphPropertiesNode = (ParagraphPropertiesElement) levelNode.getChild("pPr");
            if (paragraphPropertiesNode != null) {
                // Level pPr goes into a fresh layout state with fromStyle false, so it never
                // touches the paragraph being converted.
                LayoutState paragraph = new LayoutState();
                applyParagraphProperties(paragraphPropertiesNode, paragraph, asStyle, false);
                rule.setParagraphProperties(paragraph);
            }
            StyleMap runPropertiesNode = levelNode.getChild("rPr");
            if (runPropertiesNode != null) {
                RunProperties runProps = new RunProperties();
                applyRunProperties(runProps, (RunPropertiesNode) runPropertiesNode, asStyle);
                rule.setRunProperties(runProps);
            }
        }
        return rule;
    }

    /**
     * Level run style: a copy of the paragraph's run properties with the level's rPr applied on
     * top, so level settings win where both are set.
     */
    private ParaStyle buildLevelStyle(NumberingDefinitions definitions, String numberingId, String level,
            RunProperties baseRunProperties, boolean asStyle) {
        ParaStyle style = new ParaStyle();
        style.runProperties.copyFrom(baseRunProperties);
        StyleMap abstractNode = definitions.getAbstractNumbering(numberingId);
        if (abstractNode != null) {
            StyleMap levelNode = ((AbstractNumbering) abstractNode).getChild(level);
            if (levelNode != null) {
                StyleMap runPropertiesNode = ((NumberingLevel) levelNode).getChild("rPr");
                if (runPropertiesNode != null) {
                    applyRunProperties(style.runProperties, (RunPropertiesNode) runPropertiesNode, asStyle);
                }
            }
        }
        return style;
    }

    /**
     * Returns the parsed rule for a numbering id and level, or null. Rules are cached per
     * numbering id and level index, so each level is parsed once. A lookup that finds nothing is
     * not cached and is repeated on every call.
     */
    private NumberingRule resolveNumberingLevel(NumberingDefinitions definitions, String numberingId, String level,
            boolean asStyle) {
        NumberingRule rule = null;
        if (definitions != null && numberingId != null && level != null) {
            // A level that is not an integer is logged and stored and fetched under index -1.
            int levelIndex = -1;
            try {
                levelIndex = Integer.parseInt(level);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Map numberingCache = this.numberingCache;
            if (numberingCache != null) {
                NumberingScheme scheme = (NumberingScheme) numberingCache.get(numberingId);
                if (scheme != null) {
                    rule = scheme.getLevel(levelIndex);
                    if (rule != null) {
                        return rule;
                    }
                }
            }
            StyleMap instances = definitions.getChild("num");
            if (instances != null) {
                StyleMap instanceNode = instances.getChild(numberingId);
                if (instanceNode != null) {
                    NumberingInstance instance = (NumberingInstance) instanceNode;
                }
            }
            // The abstract numbering is looked up by the numbering id itself, and its level child
            // by the level string.
            StyleMap abstractNode = definitions.getAbstractNumbering(numberingId);
            if (abstractNode != null) {
                StyleMap levelNode = ((AbstractNumbering) abstractNode).getChild(level);
                if (levelNode != null) {
                    rule = parseNumberingLevel((NumberingLevel) levelNode, asStyle);
                    if (rule != null) {
                        if (this.numberingCache == null) {
                            this.numberingCache = new HashMap<>();
                        }
                        NumberingScheme scheme = (NumberingScheme) this.numberingCache.get(numberingId);
                        if (scheme == null) {
                            scheme = new NumberingScheme(numberingId);
                            this.numberingCache.put(numberingId, scheme);
                        }
                        scheme.putLevel(levelIndex, rule);
                    }
                }
            }
        }
        return rule;
    }

    /**
     * Attaches numbering to the paragraph. An own numPr wins over everything, and DrawingML
     * bullets are read only for style input that has no numPr.
     */
    private void applyNumbering(LayoutState paragraph, ShapeBase properties, boolean asStyle) {
        if (properties == null) {
            return;
        }
        StyleMap numberingNode = properties.getNumberingProperties();
        String level = properties.getOutlineLevel();
        if (numberingNode != null) {
            String levelId;
            String numberingId;
            // Ids already on the paragraph, such as ones inherited from a style, are the starting
            // point. Non-empty ids from this numPr replace them one by one.
            if (paragraph.numbering != null) {
                numberingId = String.valueOf(paragraph.numbering.getNumberingId());
                levelId = String.valueOf(paragraph.numbering.getLevel());
            } else {
                numberingId = null;
                levelId = null;
            }
            NumberingProperties numbering = (NumberingProperties) numberingNode;
            String ownNumberingId = numbering.getNumberingId();
            String ownLevel = numbering.getLevel();
            if (!TextUtils.isEmpty(ownNumberingId)) {
                numberingId = ownNumberingId;
            }
            if (!TextUtils.isEmpty(ownLevel)) {
                levelId = ownLevel;
            }
            if (numberingId != null) {
                // Level precedence runs: numPr level, then inherited level, then outline level,
                // then "0".
                if (levelId != null) {
                    level = levelId;
                }
                if (level == null) {
                    level = "0";
                }
                StyleMap definitionsNode = styles.getChild("Key_Numbering");
                if (definitionsNode != null) {
                    NumberingDefinitions definitions = (NumberingDefinitions) definitionsNode;
                    NumberingRule rule = resolveNumberingLevel(definitions, numberingId, level, asStyle);
                    if (rule != null) {
                        if (paragraph.numbering == null) {
                            paragraph.numbering = new Linker();
                        }
                        ParaStyle levelStyle = buildLevelStyle(definitions, numberingId, level,
                                paragraph.runStyle.runProperties, asStyle);
                        paragraph.numbering.setLevelStyle(levelStyle);
                        paragraph.numbering.setLevelRule(rule);
                        paragraph.numbering.setPrefix(numbering.prefix);
                        paragraph.numbering.setLevel(level);
                        paragraph.numbering.setNumberingId(numberingId);
                        return;
                    }
                    // With no rule found, an existing numbering link is kept but its rule is
                    // cleared, so no stale label is drawn. A paragraph without a link gets none.
                    if (paragraph.numbering != null) {
                        paragraph.numbering.setLevelRule((NumberingRule) null);
                        paragraph.numbering.setPrefix(numbering.prefix);
                        paragraph.numbering.setLevel(level);
                        paragraph.numbering.setNumberingId(numberingId);
                    }
                }
            }
            return;
        }
        if (asStyle) {
            StyleMap bulletNode = properties.getBullet();
            if (bulletNode == null) {
                return;
            }
            // Only a character bullet is mapped. Other bullet kinds leave the numbering untouched.
            if (bulletNode.name.equalsIgnoreCase("buChar")) {
                if (paragraph.numbering == null) {
                    paragraph.numbering = new Linker();
                }
                String bulletChar = bulletNode.getAttribute("char");
                if (bulletChar != null) {
                    paragraph.numbering.setBulletChar(bulletChar);
                }
            }
        }
    }

    /**
     * Applies a character style and its basedOn ancestors. Ancestors are applied first, so the
     * derived style's rPr overrides them.
     */
    private void applyStyleChain(RunProperties runProps, String styleName, StyleMap styleTable, boolean asStyle) {
        if (styleName != null && styleTable != null) {
            StyleMap styleDefinition = styleTable.getChild(styleName);
            if (styleDefinition != null) {
                String basedOn = styleDefinition.getAttribute("basedOn");
                if (basedOn != null) {
                    // Each basedOn name is recorded before the descent, so a cycle stops after one
                    // extra pass instead of recursing forever. The map is emptied while unwinding,
                    // so each new chain starts with no entries.
                    if (basedOnVisited == null) {
                        basedOnVisited = new HashMap<>();
                    }
                    if (basedOnVisited.get(basedOn) == null) {
                        basedOnVisited.put(basedOn, 1);
                        applyStyleChain(runProps, basedOn, styleTable, asStyle);
                    }
                }
                HashMap visited = basedOnVisited;
                if (visited != null) {
                    visited.clear();
                }
                RunPropertiesNode runNode = (RunPropertiesNode) styleDefinition.getChild("rPr");
                if (runNode != null) {
                    applyRunProperties(runProps, runNode, asStyle);
                }
            }
        }
    }

    /**
     * Keeps the style-level font size in step with the size held in its run properties.
     */
    private void applyRunProps(ParaStyle runProps, RunPropertiesNode node, boolean asStyle) {
        applyRunProperties(runProps.runProperties, node, asStyle);
        runProps.fontSize = runProps.runProperties.fontSize;
    }

    /**
     * Order matters: the rStyle chain first, then the node's own values, so direct formatting
     * always overrides the named style.
     */
    private void applyRunProperties(RunProperties runProps, RunPropertiesNode node, boolean asStyle) {
        String styleId = node.getStyleId();
        if (styleId != null) {
            applyStyleChain(runProps, styleId, styles.getChild("Key_Style"), asStyle);
        }
        applyRunProperties(runProps, node);
        StyleMap rFontsNode = node.getChild("rFonts");
        if (rFontsNode != null) {
            RunFonts runFonts = new RunFonts();
            String cs = rFontsNode.getAttribute("cs");
            String eastAsia = rFontsNode.getAttribute("eastAsia");
            String hAnsi = rFontsNode.getAttribute("hAnsi");
            String ascii = rFontsNode.getAttribute("ascii");
            runFonts.setFonts(rFontsNode.getAttribute("hint"), ascii, hAnsi, eastAsia, cs);
            runProps.fonts = runFonts;
        }
        StyleMap borderNode = node.getChild("bdr");
        if (borderNode != null) {
            String borderSize = borderNode.getAttribute("sz");
            if (borderSize != null) {
                RunBorder border = new RunBorder();
                // Half of the sz value becomes the width, e.g. sz="8" gives 4. A border whose
                // width is not positive is dropped, and any earlier border is kept.
                border.width = DocxStyleUtils.toFloat(borderSize) / 2.0F;
                border.color = ValueParser.parseColor(borderNode.getAttribute("color"));
                if (border.width > 0.0F) {
                    runProps.border = border;
                }
            }
        }
        String size = node.getSize();
        node.getComplexSize();
        String underline;
        if (node.getChild("u") != null) {
            underline = node.getChild("u").getAttribute("val");
        } else {
            underline = null;
        }
        String italic = node.getItalic();
        String bold = node.getBold();
        String color = node.getChild("color") != null ? node.getChild("color").getAttribute("val") : null;
        String strike = node.getStrike();
        String vanish = node.getVanish();
        String spacing = node.getSpacing();
        String caps = node.getToggle("caps");
        StyleMap outlineNode = node.getChild("textOutline");
        if (outlineNode != null) {
            StyleMap solidFill = outlineNode.getChild("solidFill");
            if (solidFill != null) {
                String outlineColor = ColorResolver.resolveColor(solidFill, styles.getThemeColors(), null, getStyles());
                String outlineWidth = outlineNode.getAttribute("w");
                String outlineCap = outlineNode.getAttribute("cap");
                if (!TextUtils.isEmpty(outlineColor)) {
                    runProps.setTextOutline(ValueParser.parseColor(outlineColor),
                            ValueParser.parseLength(outlineWidth, 1.0F), outlineCap);
                }
            }
        }
        // When no color resolves, the shadow falls back to black at alpha 192. The second
        // arguments to ValueParser are the fallbacks for missing blur, distance and direction.
        StyleMap shadowNode = node.getChild("shadow");
        if (shadowNode != null) {
            String shadowColor = ColorResolver.resolveColor(shadowNode, styles.getThemeColors(), null, getStyles());
            String blur = shadowNode.getAttribute("blurRad");
            String distance = shadowNode.getAttribute("dist");
            String direction = shadowNode.getAttribute("dir");
            int defaultColor = Color.argb(192, 0, 0, 0);
            runProps.setShadow(!TextUtils.isEmpty(shadowColor) ? ValueParser.parseColor(shadowColor) : defaultColor,
                    ValueParser.parseLength(blur, 0.1F), ValueParser.parseLength(distance, 2.666F),
                    ValueParser.parseAngle(direction, 46.0F));
        }
        StyleMap glowNode = node.getChild("glow");
        if (glowNode != null) {
            String glowColor = ColorResolver.resolveColor(glowNode, styles.getThemeColors(), null, getStyles());
            String radius = glowNode.getAttribute("rad");
            if (!TextUtils.isEmpty(glowColor)) {
                runProps.setGlow(ValueParser.parseColor(glowColor), ValueParser.parseLength(radius, 1.0F));
            }
        }
        StyleMap textFillNode = node.getChild("textFill");
        if (textFillNode != null) {
            StyleMap solidFill = textFillNode.getChild("solidFill");
            if (solidFill != null) {
                String fillColor = ColorResolver.resolveColor(solidFill, styles.getThemeColors(), null, getStyles());
                if (!TextUtils.isEmpty(fillColor)) {
                    runProps.setTextFill(ValueParser.parseColor(fillColor));
                }
            }
        }
        // The sign of the spacing value is flipped when it is stored.
        if (!TextUtils.isEmpty(spacing)) {
            runProps.characterSpacing = -DocxStyleUtils.toPixels(DocxStyleUtils.parseFloat(spacing, 0.0F));
        }
        String emboss = node.getToggle(OoxmlConstants.EFFECT_EMBOSS);
        if (!TextUtils.isEmpty(emboss)) {
            runProps.emboss = ValueParser.parseFlag(emboss);
        }
        String imprint = node.getToggle(OoxmlConstants.EFFECT_IMPRINT);
        if (!TextUtils.isEmpty(imprint)) {
            runProps.imprint = ValueParser.parseFlag(imprint);
        }
        String outline = node.getToggle("outline");
        if (!TextUtils.isEmpty(outline)) {
            runProps.outline = ValueParser.parseFlag(outline);
        }
        // Only "1" or "true", in any case, switches these toggles on. Any other present value
        // switches them off, and an absent element keeps the inherited value. The same holds for
        // bold and italic.
        if (vanish != null) {
            if (!vanish.equalsIgnoreCase("1") && !vanish.equalsIgnoreCase("true")) {
                runProps.hidden = false;
            } else {
                runProps.hidden = true;
            }
        }
        if (bold != null) {
            if (!bold.equalsIgnoreCase("1") && !bold.equalsIgnoreCase("true")) {
                runProps.bold = false;
            } else {
                runProps.bold = true;
            }
        }
        if (italic != null) {
            if (!italic.equalsIgnoreCase("1") && !italic.equalsIgnoreCase("true")) {
                runProps.italic = false;
            } else {
                runProps.italic = true;
            }
        }
        // Style input is scaled before conversion, e.g. "1200" gives 1200 / 100 * 2 = 24. Other
        // input is converted as is, and an unparsable size falls back to 20.
        if (size != null) {
            float n = DocxStyleUtils.parseFloat(size, 20.0F);
            runProps.fontSize = DocxStyleUtils.toPixels(asStyle ? n / 100.0F * 2.0F : n);
        }
        // "none" clears both underline and its color. Otherwise the color comes from u@color,
        // falling back to the run color. "auto" and hex that cannot be parsed leave the earlier
        // underline color in place.
        if (underline != null) {
            if (!underline.equalsIgnoreCase("none")) {
                runProps.underline = underline;
                String underlineColor = node.getChild("u").getAttribute("color");
                if (underlineColor == null) {
                    underlineColor = color;
                }
                if (underlineColor != null && !underlineColor.equalsIgnoreCase("auto")) {
                    try {
                        runProps.underlineColor = Color.parseColor("#" + underlineColor);
                    } catch (Exception e) {}
                }
            } else {
                runProps.underline = null;
                runProps.underlineColor = null;
            }
        }
        // 1 = single strike, 2 = double strike, 0 = none
        if (strike != null) {
            if (strike.equalsIgnoreCase("1")) {
                runProps.strike = 1;
            } else {
                runProps.strike = 0;
            }
        } else {
            String doubleStrike = node.getDoubleStrike();
            if (doubleStrike != null) {
                if (doubleStrike.equalsIgnoreCase("1")) {
                    runProps.strike = 2;
                } else {
                    runProps.strike = 0;
                }
            }
        }
        // 1 = all caps, 2 = small caps, 0 = none
        if (caps != null) {
            if (caps.equalsIgnoreCase("1")) {
                runProps.caps = 1;
            } else {
                runProps.caps = 0;
            }
        } else {
            String smallCaps = node.getToggle("smallCaps");
            if (smallCaps != null) {
                if (smallCaps.equalsIgnoreCase("1")) {
                    runProps.caps = 2;
                } else {
                    runProps.caps = 0;
                }
            }
        }
        String highlight = node.getHighlight();
        if (!TextUtils.isEmpty(highlight)) {
            runProps.highlight = colorFromName(highlight);
        }
        TextUtils.isEmpty(color);
        // With no explicit color val, the color node is resolved against the theme colors. If
        // nothing resolves, the inherited color stays.
        if (color == null) {
            color = ColorResolver.resolveColor(node.getColorNode(), styles.getThemeColors(), null, getStyles());
        }
        if (color != null) {
            runProps.color = ValueParser.parseColor(color);
        }
        runProps.shading = copyBorders(node.getChild("shd"), runProps.shading);
        String verticalAlign = node.getVerticalAlign();
        if (verticalAlign != null) {
            // Values other than subscript and superscript leave the earlier vertical alignment.
            if (verticalAlign.equals("subscript")) {
                runProps.verticalAlign = 1;
            } else if (verticalAlign.equals("superscript")) {
                runProps.verticalAlign = 2;
            }
        }
        String position = node.getPosition();
        if (position != null) {
            // A position that is not an integer is logged and the earlier position is kept.
            try {
                runProps.position = DocxStyleUtils.convertUnits(Integer.parseInt(position));
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
        String scale = node.getScale();
        if (scale != null) {
            try {
                // The percentage becomes a factor, e.g. "150" gives 1.5.
                runProps.scale = Integer.parseInt(scale) / 100.0F;
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
        StyleMap fitNode = node.getChild("fitText");
        if (fitNode != null) {
            // A new spec replaces any inherited one even when id and val are missing or
            // unparsable, leaving its fields at their defaults.
            runProps.fitText = new SpacingSpec();
            String fitId = fitNode.getAttribute("id");
            String fitValue = fitNode.getAttribute("val");
            if (fitId != null) {
                try {
                    runProps.fitText.id = Integer.parseInt(fitId);
                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
            }
            if (fitValue != null) {
                try {
                    int n = Integer.parseInt(fitValue);
                    runProps.fitText.width = DocxStyleUtils.convertUnits(n);
                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
            }
        }
        StyleMap eastAsianNode = node.getChild("eastAsianLayout");
        if (eastAsianNode != null) {
            String combine = eastAsianNode.getAttribute("combine");
            String brackets = eastAsianNode.getAttribute("combineBrackets");
            String layoutId = eastAsianNode.getAttribute("id");
            String vertical = eastAsianNode.getAttribute("vert");
            String verticalCompress = eastAsianNode.getAttribute("vertCompress");
            // The layout object exists only when combine is present. Without it, brackets, id and
            // the vertical flags are ignored. Flags accept "1", "true", "yes" or "on" and are only
            // ever set to true.
            if (combine != null) {
                runProps.eastAsianLayout = new NumberLabel();
                if (combine.equalsIgnoreCase("1") || combine.equalsIgnoreCase("true") || combine.equalsIgnoreCase("yes")
                        || combine.equalsIgnoreCase("on")) {
                    runProps.eastAsianLayout.combine = true;
                }
                if (brackets != null) {
                    runProps.eastAsianLayout.setBrackets(brackets);
                }
                if (layoutId != null) {
                    try {
                        runProps.eastAsianLayout.id = Integer.parseInt(layoutId);
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                    }
                }
                if (vertical != null && (vertical.equalsIgnoreCase("1") || vertical.equalsIgnoreCase("true")
                        || vertical.equalsIgnoreCase("yes") || vertical.equalsIgnoreCase("on"))) {
                    runProps.eastAsianLayout.vertical = true;
                }
                if (verticalCompress != null && (verticalCompress.equalsIgnoreCase("1")
                        || verticalCompress.equalsIgnoreCase("true") || verticalCompress.equalsIgnoreCase("yes")
                        || verticalCompress.equalsIgnoreCase("on"))) {
                    runProps.eastAsianLayout.verticalCompress = true;
                }
            }
        }
        StyleMap languageNode = node.getChild("lang");
        if (languageNode != null) {
            String value = languageNode.getAttribute("val");
            String bidi = languageNode.getAttribute("bidi");
            String eastAsia = languageNode.getAttribute("eastAsia");
            // Language settings replace any inherited ones as a whole, including attributes that
            // are null here.
            runProps.language = new LanguageInfo(bidi, eastAsia, value);
        }
    }

    /**
     * Converts a content control and everything nested in it. The tag goes to the parent even when
     * the content is empty. The returned segment is the last one produced, or the given one when
     * no run was converted.
     */
    private RunSegment convertSdtContent(ParaStyle style, StyleMap sdtNode, Element parent, RunSegment segment,
            BodyElement paragraph, ParagraphNode paragraphNode, boolean asStyle) {
        RunSegment result;
        if (sdtNode != null) {
            SdtProperties tag = new SdtProperties();
            applySdtTag(tag, sdtNode);
            if (parent != null) {
                parent.addTag(tag);
            }
            StyleMap content = sdtNode.findChild("sdtContent");
            if (content != null && content.children != null) {
                Element contentElement = ElementFactory.createSdtElement(tag, paragraph.name, paragraph.prefix);
                contentElement.setAttributes(paragraph.attributes);
                Iterator iterator = content.children.iterator();
                result = segment;
                while (iterator.hasNext()) {
                    StyleMap child = (StyleMap) iterator.next();
                    // Nested controls recurse with the running segment, so runs keep their order
                    // across nesting levels. Children that are neither runs nor controls are
                    // skipped.
                    if (child.type == OoxmlConstants.TYPE_SDT.intValue()) {
                        result = convertSdtContent(style, child, contentElement, result, paragraph, paragraphNode,
                                asStyle);
                        continue;
                    }
                    if (child.type == OoxmlConstants.TYPE_RUN.intValue()) {
                        result = convertRunSdt(contentElement, style, (RunXmlNode) child, paragraphNode, paragraph,
                                result, asStyle);
                    }
                }
                return result;
            }
        }
        result = segment;
        return result;
    }
}
