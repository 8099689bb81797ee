/*
 * Converts one Word paragraph, read through ParagraphRange and its section's SectionRange, into a
 * layout block for the page model. convertParagraph fills a single LayoutState in a fixed order:
 * style-sheet font size, section tab and grid settings, alignment, tab stops, spacing, indents,
 * shading through applyShading, line spacing, borders through createBorder and makeBorderSpacing,
 * and bullet text. It then wraps that state in a ParagraphNode and walks the RenderContext items,
 * passing text, pictures, shapes, breaks and tables to the matching converters. Every node built
 * for one paragraph shares that one LayoutState, including nodes split off at breaks. Several
 * steps depend on earlier ones, such as the left indent being reduced by a hanging amount that
 * must already be set.
 */
package com.quaviza.convert.layout;

import android.graphics.Color;
import android.text.TextUtils;

import com.quaviza.render.shape.BooleanPicture;
import com.quaviza.render.shape.GroupPicture;
import com.quaviza.render.shape.Labels;
import com.quaviza.render.shape.LineGroup;
import com.quaviza.render.shape.PictureBase;
import com.quaviza.render.shape.RenderContext;
import com.quaviza.render.shape.ScaledPicture;
import com.quaviza.render.shape.ShapeAnchor;
import com.quaviza.render.shape.ShapePicture;
import com.quaviza.render.shape.StreamPicture;
import com.quaviza.render.shape.TextEntry;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.document.DocumentLoader;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.ColorFillDecoration;
import com.quaviza.synedor.layout2.Marker;
import com.quaviza.synedor.layout2.PageWrapper;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.TableElement;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.drawing3.BorderElement;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.Component;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.DashStyle;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.ElementStyle;
import com.quaviza.drawing3.Renderer;
import com.quaviza.drawing3.StyleState;
import com.quaviza.layout.FontSpec;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.Linker;
import com.quaviza.layout.NumberFormatter;
import com.quaviza.layout.Shading;

import java.util.List;

import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.c.ParagraphRange;
import org.apache.poi.hwpf.c.SectionRange;
import org.apache.poi.hwpf.c.ShadingInfo;
import org.apache.poi.hwpf.c.Border;
import org.apache.poi.hwpf.c.LineSpacing;
import org.apache.poi.hwpf.model.DocumentStyleSheet;
import org.apache.poi.hwpf.model.TabDescriptor;
import org.apache.poi.hwpf.model.Colorref;

public class ParagraphConverter {
	public int order = -1;
	public DocElement shadingInfo = null;
	public Renderer border = null;
	public String styleId = "";
	public int type = -2;
	public boolean keepNext = false;
	
	/**
	 * Returns the last block built for the paragraph. Blocks split off at breaks are added to
	 * context as Marker items instead of being returned. numbering may be null, and then the
	 * default tab stop and grid settings are skipped. A non-null image blocks page-break splits
	 * and is passed on to shape creation.
	 */
	public static BlockElement convertParagraph(DocumentController doc, DocumentLoader context, SectionRange numbering, ParagraphRange props, RenderContext style, Object image) {
		// One state object serves the whole paragraph; later ParagraphNode and TableElement
		// instances are built on the same reference, so changes made after a split still reach
		// them.
		LayoutState textState = new LayoutState();
		
		Labels label = style.style;
		
		// The style index, kept under the name tableDepth, selects the paragraph's style in the
		// owner document's style sheet.
		short tableDepth = props.getStyleIndex();
		DocumentStyleSheet bounds = props.getOwnerDocument().getStyleSheet();
		// Per-character width that scales the character-based left and right indents further down.
		// It keeps 13.3333 unless the style sheet has this style with character properties, and
		// then it is that font size run through halfPointsToPixels.
		float defaultTabWidth = 13.3333f;
		
		if(bounds != null) {
			// The index is checked against getStyleCount(), so an out-of-range depth keeps the default width.
			if((tableDepth < bounds.getStyleCount() && bounds.getStyle(tableDepth) != null)) {
				if(bounds.getStyle(tableDepth).getCharacterProperties() != null) {
					defaultTabWidth = DocxStyleUtils.halfPointsToPixels(bounds.getStyle(tableDepth).getCharacterProperties().getFontSize());
				}
			}
		}
		if(numbering != null) {
			// The cast assumes the section's owner is a WordDocument. The document's default tab
			// stop becomes the tab width, truncated to int after longToTwips.
			if(((WordDocument)numbering.getOwnerDocument()).getDocumentProperties() != null) {
				textState.tabWidth = (int)DocxStyleUtils.longToTwips(((WordDocument)numbering.getOwnerDocument()).getDocumentProperties().getDefaultTabStop());
			}
			
			// Grid snapping turns on only when the section has a grid (getGridType() nonzero) with a positive
			// line pitch getLinePitch(), and then it follows props.isUsingDocumentGrid().
			if(numbering.getGridType() != 0 && numbering.getLinePitch() > 0) {
				textState.minLineHeight = DocxStyleUtils.longToTwips(numbering.getLinePitch());
				textState.snapToGrid = props.isUsingDocumentGrid();
			} else {
				textState.snapToGrid = false;
			}
		}
		
		// Justification codes map as 1 to 3, 2 to 2, 3 to 4 and 4 to 5; 0 and any unlisted code
		// fall to the default 1.
		switch(props.getJustification()) {
		default:
			textState.alignment = 1;
			break;
		case 1:
			textState.alignment = 3;
			break;
		case 2:
			textState.alignment = 2;
			break;
		case 3:
			textState.alignment = 4;
			break;
		case 4:
			textState.alignment = 5;
			break;
		}
		int[] tabPositions = props.getTabStopPositions();
		TabDescriptor[] tabFlags = props.getTabDescriptors();
		
		// Tab stops are read only when both arrays are non-empty and of equal length, because
		// positions are matched to descriptors by a shared index that advances once per
		// descriptor.
		if(tabPositions.length > 0 && tabPositions.length == tabFlags.length) {
			int numbering1 = 0;
			for(TabDescriptor tab : tabFlags) {
				int tabPos = tabPositions[numbering1++];
				// Descriptors with jc 4 or 5 are dropped and add no tab, though the position index
				// has already moved past them.
				if(tab.getJc() != 4 && tab.getJc() != 5) {
					// A FontSpec carries each tab here: fontName holds the alignment word, altName
					// the leader word, fontInfo an optional dash renderer and scale the converted
					// position.
					FontSpec tb = new FontSpec();
					
					switch(tab.getJc()) {
					default:
						tb.fontName = "left";
						break;
					case 1:
						tb.fontName = "center";
						break;
					case 2:
						tb.fontName = "right";
						break;
					case 3:
						tb.fontName = "decimal";
						break;
					case 4:
						tb.fontName = "bar";
						break;
					case 5:
						tb.fontName = "clear";
						break;
					case 6:
						tb.fontName = "num";
						break;
					}
					java.lang.String type = null;
					// Leader codes 1 to 5 also get a black dash Renderer with shadow off; codes 3
					// and 4 give the same result. Code 0 or an unlisted code sets "none" and
					// attaches no renderer.
					switch(tab.getTlc()) {
					default:
						tb.altName = "none";
						break;
					case 1:
						type = "sysDash";
						tb.altName = "dot";
						break;
					case 2:
						type = "hyphen";
						tb.altName = "hyphen";
						break;
					case 3:
						type = "solid";
						tb.altName = "underscore";
						break;
					case 4:
						type = "solid";
						tb.altName = "underscore";
						break;
					case 5:
						type = "shortDash";
						tb.altName = "middleDot";
						break;
					}
					if(type != null) {
						Renderer dashType = new Renderer();
						dashType.fill = new StyleState();
						dashType.fill.shadowEnabled = false;
						dashType.fill.color = Color.BLACK;
						dashType.dashType = type;
						tb.fontInfo = dashType;
					}
					tb.scale = DocxStyleUtils.longToTwips(tabPos);
					textState.tabs.add(tb);
				}
			}
		}
		// Each auto flag chooses between the shared automatic value defaultIndent and the explicit
		// spacing from props.
		boolean leftToChars = props.isSpacingBeforeAuto();
		boolean rightToChars = props.isSpacingAfterAuto();
		float defaultIndent = 20.8f;
		// With grid snapping on, automatic spacing is the line pitch getLinePitch() converted to pixels.
		// Otherwise it is the fixed 20.8, unconverted.
		if(textState.snapToGrid) {
			if(numbering != null) {
				defaultIndent = numbering.getLinePitch();
			}
			defaultIndent = DocxStyleUtils.scaleToTwips(defaultIndent);
		}
		if(leftToChars) {
			textState.beforeAutospacing = true;
			textState.spaceBefore = defaultIndent;
		} else {
			textState.spaceBefore = DocxStyleUtils.longToTwips(props.getSpacingBefore());
		}
		textState.verticalAlignment = props.getFontAlignment();
		// The clamp runs after either source, so a negative spacing from props becomes 0.
		textState.spaceBefore = Math.max(0f, textState.spaceBefore);
		if(rightToChars) {
			textState.afterAutospacing = true;
			textState.spaceAfter = defaultIndent;
		} else {
			textState.spaceAfter = DocxStyleUtils.longToTwips(props.getSpacingAfter());
		}
		textState.spaceAfter = Math.max(0f, textState.spaceAfter);
		int firstLineHangingWidth = props.getFirstLineIndent();
		// The sign picks the field. A negative value goes to hanging as its magnitude, while zero
		// or positive goes to firstLine. For example, -360 sets hanging to 24 and leaves firstLine
		// untouched.
		if(firstLineHangingWidth < 0) {
			textState.paragraphFormat.hanging = DocxStyleUtils.longToTwips(-firstLineHangingWidth);
		} else {
			textState.paragraphFormat.firstLine = DocxStyleUtils.longToTwips(firstLineHangingWidth);
		}
		int firstLineChars = props.getFirstLineIndentChars();
		// The character-based values are split the same way, into hangingChars and firstLineChars.
		if(firstLineChars < 0) {
			textState.paragraphFormat.hangingChars = DocxStyleUtils.hundredthsToUnits(-firstLineChars);
		} else {
			textState.paragraphFormat.firstLineChars = DocxStyleUtils.hundredthsToUnits(firstLineChars);
		}
		
		// A value of 31680 leaves leftIndent as it was. The same holds for rightIndent below.
		if(props.getIndentFromLeft() != 31680) {
			textState.paragraphFormat.leftIndent = DocxStyleUtils.longToTwips(props.getIndentFromLeft());
			// This relies on hanging from the first-line step above, so leftIndent is stored net of
			// the hanging amount. If left converts to 36 and hanging to 18, leftIndent becomes 18.
			if(textState.paragraphFormat.hanging != null) {
				textState.paragraphFormat.leftIndent = textState.paragraphFormat.leftIndent - textState.paragraphFormat.hanging;
			}
		}
		// A positive character count replaces whatever leftIndent was set above, including the
		// hanging reduction, with hundredthsToUnits(leftChars) times defaultTabWidth.
		int leftChars = props.getLeftIndentChars();
		if(leftChars > 0) {
			textState.paragraphFormat.leftIndent = DocxStyleUtils.hundredthsToUnits(leftChars) * defaultTabWidth;
		}
		if(props.getIndentFromRight() != 31680) {
			textState.paragraphFormat.rightIndent = DocxStyleUtils.longToTwips(props.getIndentFromRight());
		}
		int rightChars = props.getRightIndentChars();
		if(rightChars > 0) {
			// A positive character count overrides the rightIndent set from getIndentFromRight().
			textState.paragraphFormat.rightIndent = DocxStyleUtils.hundredthsToUnits(rightChars) * defaultTabWidth;
		}
		ShadingInfo shaded = props.getShading();
		// Shading needs a non-empty color from getBackgroundColor(). It is skipped when the whole shading is empty
		// and that color is 0xFFFFFF.
		if(shaded != null && shaded.getBackgroundColor() != null && !shaded.getBackgroundColor().isEmpty() && (!shaded.isEmpty() || shaded.getBackgroundColor().getValue() != 0xFFFFFF)) {
			ColorFillDecoration colorSource = new ColorFillDecoration();
			applyShading(colorSource, props.getShading());
			
			// colorSource stays null when hasShading() is false. It is created but left unset when the
			// chosen color is empty, and those unset fields are copied as they are.
			if(colorSource.colorSource != null) {
				if(textState.shading == null) {
					textState.shading = new Shading();
				}
				textState.shading.value = colorSource.colorSource.value;
				textState.shading.colorHex = colorSource.colorSource.colorHex;
				textState.shading.fillHex = colorSource.colorSource.fillHex;
			}
		}
		// lineHeight and multiLinespace from getLineSpacing() together pick both the spacing value
		// and the rule stored in lineSpacing.
		LineSpacing gapInfo = props.getLineSpacing();
		int spacing = 240;
		int firstLineY = 0;
		// Because firstLineY is 0, lineHeight = -360 gives spacing 360. The default 240 is kept for lineHeight =
		// -1, for values outside ±31680, and for a non-negative lineHeight whose multiLinespace is neither 0 nor 1.
		if(gapInfo.lineHeight >= -31680 && gapInfo.lineHeight < -1) {
			spacing = firstLineY - gapInfo.lineHeight;
		} else if(gapInfo.lineHeight >= 0 && gapInfo.lineHeight <= 31680) {
			if(gapInfo.multiLinespace == 0) {
				spacing = Math.max(gapInfo.lineHeight, firstLineY);
			} else if(gapInfo.multiLinespace == 1) {
				spacing = gapInfo.lineHeight;
			}
		}
		// With multiLinespace = 1 the rule becomes spacing / 240, so lineHeight = 360 gives 1.5.
		if(gapInfo.multiLinespace != 1) {
			textState.exactLineHeight = DocxStyleUtils.longToTwips(spacing);
			
			// Only a negative lineHeight selects rule 0. Every other case uses rule -1 with a non-negative
			// height.
			if(gapInfo.lineHeight < 0 && textState.exactLineHeight >= 0f) {
				textState.lineSpacing = 0;
			} else {
				textState.lineSpacing = -1;
				textState.exactLineHeight = Math.abs(textState.exactLineHeight);
				// A zero exact height also switches grid snapping off, even when the section grid
				// turned it on earlier.
				if(textState.exactLineHeight == 0) {
					textState.snapToGrid = false;
				}
			}
		} else {
			// proportional spacing in units of a single line (240)
			textState.lineSpacing = spacing / 240f;
		}
		// Any exact height above 561 is replaced by a fixed 33.33 under rule -1. This also applies
		// after the proportional branch if exactLineHeight already held such a value.
		if(textState.exactLineHeight > 561f) {
			textState.lineSpacing = -1;
			textState.exactLineHeight = 33.33f;
		}
		// The field names do not follow the sides. The bottom border goes to rightStyle and
		// quaternaryBorder, top to leftStyle and tertiaryBorder, left to topStyle and
		// primaryBorder, right to bottomStyle and secondaryBorder, and the between border to
		// innerStyle and extraBorder. Each spacing is built from the renderer just made, so it is
		// null whenever that renderer is null.
		ElementStyle style1 = new ElementStyle();
		Border borders = props.getBottomBorder();
		style1.rightStyle = ParagraphConverter.createBorder(borders);
		style1.quaternaryBorder = ParagraphConverter.makeBorderSpacing(borders, style1.rightStyle);
		borders = props.getTopBorder();
		style1.leftStyle = ParagraphConverter.createBorder(borders);
		style1.tertiaryBorder = ParagraphConverter.makeBorderSpacing(borders, style1.leftStyle);
		borders = props.getLeftBorder();
		style1.topStyle = ParagraphConverter.createBorder(borders);
		style1.primaryBorder = ParagraphConverter.makeBorderSpacing(borders, style1.topStyle);
		borders = props.getRightBorder();
		style1.bottomStyle = ParagraphConverter.createBorder(borders);
		style1.secondaryBorder = ParagraphConverter.makeBorderSpacing(borders, style1.bottomStyle);
		borders = props.getBetweenBorder();
		style1.innerStyle = ParagraphConverter.createBorder(borders);
		style1.extraBorder = ParagraphConverter.makeBorderSpacing(borders, style1.innerStyle);
		// These three fields take the raw indent values from props with no unit conversion, unlike
		// the paragraphFormat indents above.
		style1.lineWidth = props.getFirstLineIndent();
		style1.lineSpacing = props.getIndentFromLeft();
		style1.indent = props.getIndentFromRight();
		textState.borderStyle = style1;
		textState.keepLines = props.isKeepOnPage();
		
		// A label on the render context turns the paragraph into a list item. Its title is
		// formatted by NumberFormatter.toBullet and becomes both the linker text and its fallback
		// text.
		if(label != null) {
			if(textState.linker == null) {
				textState.linker = new Linker();
				textState.linker.paragraphProps = null;
			}
			Linker fallback = textState.linker;
			
			fallback.text = NumberFormatter.toBullet(label.title);
			fallback.setFallbackText(fallback.text);
			
			// With a label, a first-line indent that is no larger than leftIndent becomes a
			// hanging indent: hanging = firstLine, leftIndent -= firstLine, and firstLine is
			// cleared. For example, leftIndent 36 and firstLine 18 give hanging 18 and leftIndent 18.
			if(!TextUtils.isEmpty(fallback.text) && textState.paragraphFormat.firstLine != null && textState.paragraphFormat.leftIndent != null && textState.paragraphFormat.leftIndent >= textState.paragraphFormat.firstLine) {
				textState.paragraphFormat.hanging = textState.paragraphFormat.firstLine;
				textState.paragraphFormat.leftIndent = textState.paragraphFormat.leftIndent - textState.paragraphFormat.firstLine;
				textState.paragraphFormat.firstLine = null;
			}
		}
		// The node starts empty. Each branch below either adds runs to it or, for a table,
		// replaces it.
		BlockElement paragraphLayout = new ParagraphNode(textState);
		// entry counts items from 1, so entry < size means at least one more item follows the
		// current one.
		int entry = 0;
		if(!style.items.isEmpty()) {
			for(PictureBase image2 : style.items) {
				entry++;
				if(image2 instanceof TextEntry) {
					TextRunConverter.addRun(doc, (ParagraphNode)paragraphLayout, (TextEntry)image2, style.lastIndex);
					// && binds tighter than ||, so this splits after a column break (breakKind 2),
					// or after a page break (1) when no table cell was passed and more items follow.
					// On a split the current node is wrapped in a Marker and added to the page, and
					// later items go to a new ParagraphNode sharing the same textState.
					if(entry < style.items.size() && image == null && ((ParagraphNode)paragraphLayout).breakKind == 1 || ((ParagraphNode)paragraphLayout).breakKind == 2) {
						// The finished node is attached to the page at style.pageIndex through
						// addItemAtStart, with the paragraph end as its offset.
						Block paragraphMarker = new Marker(paragraphLayout);
						paragraphMarker.setOffset(props.getParagraphEnd());
						context.addItemAtStart(paragraphMarker, style.pageIndex);
						paragraphLayout = new ParagraphNode(textState);
					}
				} else if(image2 instanceof ScaledPicture) {
					// ScaledPicture goes to PictureConverter directly and GroupPicture passes its
					// inner picture. Both add one unit of decode time.
					PictureConverter.addPicture(doc, context, (ParagraphNode)paragraphLayout, (ScaledPicture)image2, props.getParagraphEnd());
					doc.addDecodeTime(1);
				} else if(image2 instanceof GroupPicture) {
					PictureConverter.addPicture(doc, context, (ParagraphNode)paragraphLayout, ((GroupPicture)image2).picture, props.getParagraphEnd());
					doc.addDecodeTime(1);
				} else if(image2 instanceof StreamPicture) {
					// The stream picture becomes a Cursor shape carried by an otherwise empty run.
					// The node's existing ParagraphLayout is reused, or a new one is created and
					// installed as its delegate. The same pattern recurs in the branches below.
					ParagraphLayout paragraph2 = null;
					ParagraphNode element1 = (ParagraphNode)paragraphLayout;
					StreamPicture image3 = (StreamPicture)image2;
					int position1 = props.getParagraphEnd();
					Cursor image4 = RelativeBounds.createTextShape(doc, image3.shape, image3.imageBytes, image3.format, image3.fileName, null, image, position1);
					if(element1.getContentInfo() != null) {
						paragraph2 = element1.getContentInfo();
					} else {
						paragraph2 = new ParagraphLayout(doc, element1.getStyleState());
						element1.setDelegate(paragraph2);
					}
					com.quaviza.run.TextRun combinedText = new com.quaviza.run.TextRun();
					// The run takes the node's base style first and the host shape's run
					// properties next, so properties from the host take precedence where they are
					// set.
					combinedText.applyStyle(element1.getStyleState().baseStyle);
					RelativeBounds.applyRunProperties(combinedText.style, image3.hostShape, -1);
					// Image bytes are queued with their width and height. Without bytes, the image
					// stream is handed to applyConversion. This happens even when the run ends up
					// hidden and is not added.
					if(image3.imageBytes != null) {
						context.getPages().queueImage(image4.resolveFill((Component)null), image3.imageBytes, image3.format, image3.altName, image3.width, image3.height);
					} else {
						context.getPages().applyConversion(image4.resolveFill((Component)null), image3.imageStream, image3.format, image3.altName);
					}
					combinedText.setContainer(image4);
					if(!combinedText.style.runProps.vanish) {
						paragraph2.addRun(combinedText);
					}
					doc.addDecodeTime(1);
				} else if(image2 instanceof ShapeAnchor) {
					ParagraphLayout paragraph2 = null;
					ParagraphNode element1 = (ParagraphNode)paragraphLayout;
					ShapeAnchor image3 = (ShapeAnchor)image2;
					int position1 = props.getParagraphEnd();
					org.apache.poi.hwpf.model.shape.DrawingShape image4 = image3.shape;
					// A ShapeAnchor without a drawing shape adds nothing and counts no decode
					// time.
					if (image4 != null) {
						Cursor textContent = RelativeBounds.createShape(doc, context, image4, null, image, 0, position1);
						if(element1.getContentInfo() != null) {
							paragraph2 = element1.getContentInfo();
						} else {
							paragraph2 = new ParagraphLayout(doc, element1.getStyleState());
							element1.setDelegate(paragraph2);
						}
						com.quaviza.run.TextRun combinedText = new com.quaviza.run.TextRun();
						combinedText.applyStyle(element1.getStyleState().baseStyle);
						RelativeBounds.applyRunProperties(combinedText.style, image3.hostShape, -1);
						combinedText.setContainer(textContent);
						if(image3.isHostValid()) {
							// When the host is valid, the shape's fill is replaced with the fixed
							// ARGB color 0xFFFCE6F4.
							textContent.setFill(new ColorFill(0xFFFCE6F4));
						}
						if(!combinedText.style.runProps.vanish) {
							paragraph2.addRun(combinedText);
						}
					}
				} else if(image2 instanceof ShapePicture) {
					ShapeConverter.drawShape(doc, context, (ParagraphNode)paragraphLayout, (ShapePicture)image2, image, style.pageIndex, props.getParagraphEnd());
				} else if(image2 instanceof BooleanPicture) {
					boolean innerChars = false;
					ParagraphLayout paragraph2 = null;
					ParagraphNode element1 = (ParagraphNode)paragraphLayout;
					ParagraphLayout layer = element1.getContentInfo();
					// This must be read before the layout is created below. It is true when the
					// node has no layout yet or its layout has no content, which means this break
					// is the paragraph's first content.
					innerChars = layer != null?!layer.hasContent():true;
					BooleanPicture image3 = (BooleanPicture)image2;
					if(element1.getContentInfo() != null) {
						paragraph2 = element1.getContentInfo();
					} else {
						paragraph2 = new ParagraphLayout(doc, element1.getStyleState());
						element1.setDelegate(paragraph2);
					}
					com.quaviza.run.TextRun combinedText = new com.quaviza.run.TextRun();
					// An enabled item becomes a newline run in the base style. Otherwise it
					// becomes a single space in the paragraph style.
					if(image3.enabled) {
						combinedText.setText("\n");
						combinedText.applyStyle(element1.getStyleState().baseStyle);
					} else {
						combinedText.setText(" ");
						combinedText.applyStyle(element1.getStyleState().paraStyle);
					}
					combinedText.setContainer((Cursor)null);
					// A valid host marks the run red with strike set to 1.
					if(image3.isHostValid()) {
						combinedText.style.runProps.color = Color.RED;
						combinedText.style.runProps.strike = 1;
					}
					// position is only applied when the paragraph had no content yet
					if(innerChars) {
						RelativeBounds.applyRunProperties(combinedText.style, image3.hostShape, -1);
					}
					if(!combinedText.style.runProps.vanish) {
						paragraph2.addRun(combinedText);
					}
					// The first such run's style becomes the linker's paragraph properties. Later
					// runs leave them alone because the field is then non-null.
					if(element1.getStyleState().linker != null && element1.getStyleState().linker.paragraphProps == null) {
						element1.getStyleState().linker.paragraphProps = combinedText.style;
					}
					
				} else if(image2 instanceof LineGroup) {
					// A LineGroup replaces the current node with a TableElement on the same state.
					// The table model comes from the PageWrapper in textStyle when one is present,
					// and the build counts one unit of draw time.
					BlockElement params = paragraphLayout = new TableElement(textState);
					TableLayout types = null;
					if(style.textStyle != null) {
						types = ((PageWrapper)style.textStyle).getModel();
					}
					TableConverter.buildTable(doc, context, (WordDocument)props.getOwnerDocument(), (TableElement)params, types, (LineGroup)image2, props.getParagraphEnd());
					doc.addDrawTime(1);
				}
				
			}
		} else if(!style.resolved) {
			ParagraphLayout layer = null;
			ParagraphNode element1 = (ParagraphNode)paragraphLayout;
			if(element1.getContentInfo() != null) {
				layer = element1.getContentInfo();
			} else {
				layer = new ParagraphLayout(doc, element1.getStyleState());
				element1.setDelegate(layer);
			}
			com.quaviza.run.TextRun combinedText = new com.quaviza.run.TextRun("");
			combinedText.applyStyle(element1.getStyleState().paraStyle);
			combinedText.setContainer((Cursor)null);
			if(!combinedText.style.runProps.vanish) {
				layer.addRun(combinedText);
			}
			if(element1.getStyleState().linker != null && element1.getStyleState().linker.paragraphProps == null) {
				element1.getStyleState().linker.paragraphProps = combinedText.style;
			}
		}
		// Only the block being returned gets the paragraph-end flags; blocks split off earlier do
		// not receive them here.
		if(paragraphLayout.getContentInfo() != null) {
			paragraphLayout.getContentInfo().setFlags(props.getParagraphEnd());
		}
		return paragraphLayout;
	}
	
	/**
	 * Returns null for a missing or empty border, or one with a negative width. Otherwise it
	 * returns a Renderer with the width in pixels, a dash style and a fill color.
	 */
	private static Renderer createBorder(Border border) {
		Renderer borderStyle = null;
		int width = 0;
		
		if(border != null && !border.isEmpty()) {
			width = border.getLineWidth();
			
			if(width < 0) {
				return null;
			}
			
			borderStyle = new Renderer();
			// width is stored in eighths
			borderStyle.width = DocxStyleUtils.longPointsToPixels(width) / 8.0f;
			
			// Line types not listed here leave dashStyle at the Renderer's default.
			switch(border.getLineType()) {
			case 0:
				borderStyle.dashStyle = DashStyle.none;
				break;
			case 6:
			case 9:
				borderStyle.dashStyle = DashStyle.dotted;
				break;
			case 8:
			case 22:
			case 23:
				borderStyle.dashStyle = DashStyle.dashSmallGap;
				break;
			}
			borderStyle.fill = new StyleState();
			
			org.apache.poi.hwpf.c.FullColorBorder ext = null;
			
			// A FullColorBorder supplies its own Colorref, with red and blue swapped, and only
			// when it is non-empty; otherwise the fill color stays at its default. Other borders
			// look up their color index in BorderColors.
			if(border instanceof org.apache.poi.hwpf.c.FullColorBorder) {
				ext = (org.apache.poi.hwpf.c.FullColorBorder)border;
				Colorref shading = ext.getColor();
				
				if(shading != null && !shading.isEmpty()) {
					borderStyle.fill.color = DocxStyleUtils.swapRedBlue(shading.getValue());
				}
			} else {
				borderStyle.fill.color = BorderColors.fromIndex(border.getColorIndex());
			}
		}
		return borderStyle;
	}
	
	/**
	 * Returns null unless both a renderer and a non-empty source exist. It copies getLineWidth(), getLineType() and
	 * the renderer's color.
	 */
	private static BorderElement makeBorderSpacing(Border source, Renderer target) {
		BorderElement borderSpacing = null;
		
		if(target == null || source == null || source.isEmpty()) {
			return borderSpacing;
		}
		borderSpacing = new BorderElement();
		// Width is copied unconverted here, while the paired Renderer holds it in pixels.
		borderSpacing.width = source.getLineWidth();
		borderSpacing.type = source.getLineType();
		if(target.fill != null) {
			borderSpacing.color = target.fill.color;
		}
		return borderSpacing;
	}
	
	/**
	 * Does nothing unless hasShading() is true. colorSource is created before the empty-color checks, so
	 * an early return leaves it present but unset.
	 */
	public static void applyShading(ColorFillDecoration target, ShadingInfo shadingInfo) {
		if(shadingInfo != null && shadingInfo.hasShading()) {
			if(target.colorSource == null) {
				target.colorSource = new Shading();
			}
			// Pattern 0 is a clear fill that uses the background color, and pattern 1 is solid and
			// uses the foreground color. Each returns early when its color is empty.
			if(shadingInfo.getPattern() == 0) {
				if(shadingInfo.getBackgroundColor().isEmpty()) return;
				target.colorSource.value = "clear";
				// A color whose top byte is all ones is written as "00000000". Any other color has
				// red and blue swapped and is printed as at least six lowercase hex digits.
				if((shadingInfo.getBackgroundColor().getValue() & 0xFF000000) == 0xFF000000) {
					target.colorSource.fillHex = "00000000";
				} else {
					target.colorSource.fillHex = String.format("%06x", DocxStyleUtils.swapRedBlue(shadingInfo.getBackgroundColor().getValue()));
				}
			} else if(shadingInfo.getPattern() == 1) {
				if(shadingInfo.getForegroundColor().isEmpty()) return;
				target.colorSource.value = "solid";
				if((shadingInfo.getForegroundColor().getValue() & 0xFF000000) == 0xFF000000) {
					target.colorSource.colorHex = "00000000";
				} else {
					target.colorSource.colorHex = String.format("%06x", DocxStyleUtils.swapRedBlue(shadingInfo.getForegroundColor().getValue()));
				}
				// A solid fill uses one color for both fields.
				target.colorSource.fillHex = target.colorSource.colorHex;
			} else {
				// pattern shading: map the pattern index to a percentage
				if(shadingInfo.getBackgroundColor().isEmpty()) return;
				// Examples traced through the cases: 2 gives pct5, 3 gives pct10, 4 gives pct20, 7
				// gives pct40, 12 gives pct80, 38 gives pct15, 44 gives pct37, 52 gives pct65 and
				// 58 gives pct87. A pattern not listed leaves value as it was, null on a fresh
				// Shading.
				switch(shadingInfo.getPattern()) {
				case 2:
				case 3:
					target.colorSource.value = "pct" + (((shadingInfo.getPattern() - 1) * 5));
					break;
				case 4:
				case 5:
				case 6:
					target.colorSource.value = "pct" + (shadingInfo.getPattern() * 5);
					break;
				case 7:
				case 8:
				case 9:
				case 10:
					target.colorSource.value = "pct" + (((shadingInfo.getPattern() - 3) * 10));
					break;
				case 11:
					target.colorSource.value = "pct75";
					break;
				case 12:
				case 13:
					target.colorSource.value = "pct" + (((shadingInfo.getPattern() - 4) * 10));
					break;
				case 37:
				case 38:
					target.colorSource.value = "pct" + (12 + ((shadingInfo.getPattern() - 37) * 3));
					break;
				case 43:
				case 44:
					target.colorSource.value = "pct" + (35 + ((shadingInfo.getPattern() - 43) << 1));
					break;
				case 46:
					target.colorSource.value = "pct45";
					break;
				case 49:
					target.colorSource.value = "pct55";
					break;
				case 51:
				case 52:
					target.colorSource.value = "pct" + (62 + ((shadingInfo.getPattern() - 51) * 3));
					break;
				case 57:
				case 58:
					target.colorSource.value = "pct" + (85 + ((shadingInfo.getPattern() - 57) << 1));
					break;
				case 60:
					target.colorSource.value = "pct95";
					break;
				}
				// Every other pattern, listed or not, gets colorHex "auto" and takes its fill from
				// the background color.
				target.colorSource.colorHex = "auto";
				target.colorSource.fillHex = String.format("%06x", DocxStyleUtils.swapRedBlue(shadingInfo.getBackgroundColor().getValue()));
			}
		}
	}


}
