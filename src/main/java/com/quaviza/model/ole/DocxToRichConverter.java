/*
 * Walks an opened Word document and turns its paragraphs, tables, text runs, pictures and shapes
 * into RenderContext items, which it hands to a RenderListener. loadFile or loadFileWithPassword
 * stores the listener, opens the document and starts the inherited walk. That walk calls back into
 * walkSection, walkParagraphs and the output and process hooks, which add TextEntry, picture and
 * shape items to the current RenderContext. Each filled paragraph context goes to onElement, and a
 * table goes once per page of rows. Nested ranges are gathered by a ParagraphCollector and then
 * replayed to the real listener. The stored listener, the inherited nested flag and the open
 * document are shared by all these calls, and a table walk that finds the document closed stops
 * with a RenderException.
 */
package com.quaviza.model.ole;

import android.graphics.Color;
import android.text.TextUtils;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.render.error.RenderException;
import com.quaviza.render.shape.BooleanPicture;
import com.quaviza.render.shape.DrawingMarker;
import com.quaviza.render.shape.GroupPicture;
import com.quaviza.render.shape.ImageMarker;
import com.quaviza.render.shape.Labels;
import com.quaviza.render.shape.LayoutMarker;
import com.quaviza.render.shape.LineGroup;
import com.quaviza.render.shape.RenderContext;
import com.quaviza.render.shape.ScaledPicture;
import com.quaviza.render.shape.ShapeAnchor;
import com.quaviza.render.shape.ShapeProcessor;
import com.quaviza.render.shape.ShapeWalker;
import com.quaviza.render.shape.SpacingMarker;
import com.quaviza.render.shape.StreamPicture;
import com.quaviza.render.shape.TableRenderer;
import com.quaviza.render.shape.TextMarker;
import com.quaviza.render.shape.TextEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.poi.ddf.DefaultEscherRecordFactory;
import org.apache.poi.ddf.EscherBSERecord;
import org.apache.poi.ddf.EscherBlipRecord;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherProperty;
import org.apache.poi.ddf.EscherRGBProperty;
import org.apache.poi.ddf.EscherRecord;
import org.apache.poi.ddf.EscherRecordFactory;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.WordDocumentCore;
import org.apache.poi.hwpf.converter.AbstractWordUtils;
import org.apache.poi.hwpf.a.WordDocumentUtils;
import org.apache.poi.hwpf.c.AnchoredDrawing;
import org.apache.poi.hwpf.c.GroupedPictureHolder;
import org.apache.poi.hwpf.c.ParagraphRange;
import org.apache.poi.hwpf.c.DocumentPicture;
import org.apache.poi.hwpf.usermodel.PictureType;
import org.apache.poi.hwpf.c.DocumentRange;
import org.apache.poi.hwpf.c.SectionRange;
import org.apache.poi.hwpf.c.TablePager;
import org.apache.poi.hwpf.c.CharacterRunRange;
import org.apache.poi.hwpf.usermodel.HWPFList;
import org.apache.poi.hwpf.model.DopProperties;
import org.apache.poi.hwpf.model.FspaAnchor;
import org.apache.poi.hwpf.model.shape.ShapeFactory;

public final class DocxToRichConverter extends AbstractDocxWalker {
	/**
	 * Processor to render tables.
	 */
	private TableRenderer tableRenderer = new TableRenderer();

	/**
	 * Set by each load call and read by every walk hook; when it is null, each callback is
	 * skipped, but the walk still runs.
	 */
	private RenderListener listener;

	private DrawingMarker drawingMarker = new DrawingMarker();

	private ImageMarker imageMarker = new ImageMarker();

	private LayoutMarker layoutMarker = new LayoutMarker();

	private ShapeProcessor shapeProcessor = new ShapeProcessor();

	private ShapeWalker shapeWalker = new ShapeWalker();

	private SpacingMarker spacingMarker = new SpacingMarker();

	private TextMarker textMarker = new TextMarker();

	/**
	 * One numbering state is kept for the whole walk and passed to every getBulletText call, so
	 * list counters carry from one paragraph to the next.
	 */
	private AbstractWordUtils.NumberingState listFormatter = new AbstractWordUtils.NumberingState();

	/**
	 * The open document: null before a load and after close.
	 */
	private WordDocumentCore document = null;

	private DocumentController context;

	public DocxToRichConverter(DocumentController context) {
		this.context = context;
	}

	/**
	 * Close the converter.
	 */
	public final void close() {
		// The field is reset after closing, so a second close call does nothing.
		if (this.document != null)
			this.document.close();
		this.document = null;
	}

	/**
	 * Load file.
	 */
	public final void loadFile(String path, RenderListener listener)
			throws IOException {
		// The listener is stored before the path check, so an empty or null path still replaces it
		// but opens and walks nothing.
		this.listener = listener;
		if (!TextUtils.isEmpty(path)) {
			this.document = WordDocumentUtils.open(new File(path));
			if (this.document != null) {
				// Night mode is copied from the controller before the walk starts and before
				// onDocumentStart.
				this.document.setNightMode(context.isNightMode());
				WordDocumentUtils.isWord97OrLater(this.document);
				if (this.listener != null) {
					this.listener.onDocumentStart(document);
				}
				walkDocument(this.document);
			}
		}
	}

	/**
	 * Same flow as loadFile, but it opens with a password and copies no night-mode setting.
	 */
	public final void loadFileWithPassword(String path, RenderListener listener, String password)
			throws IOException {
		this.listener = listener;
		if (!TextUtils.isEmpty(path)) {
			// Both the local and the field hold the opened document, so close can release it
			// later.
			WordDocumentCore document = this.document = WordDocumentUtils.openWithPassword(
					new File(path), password);
			if (document != null) {
				if (this.listener != null) {
					this.listener.onDocumentStart(document);
				}
				walkDocument(document);
			}
		}
	}

	/**
	 * Walks the range from its first paragraph. The page-break array is null here, and the
	 * returned stop offset is dropped.
	 */
	public final void walkRange(WordDocumentCore doc, DocumentRange range, int level,
			RenderListener listener) {
		walkParagraphs(0, doc, range, level, listener, null);
	}

	/**
	 * Returns the offset where the loop stopped, which is at least the range's loaded paragraph
	 * count at that moment, so walkSection can resume from there after loading more paragraphs.
	 */
	private int walkParagraphs(int offset, WordDocumentCore doc, DocumentRange range,
			int level, RenderListener listener, boolean[] explitPageBreak) {
		// range.getLoadedParagraphCount() is read on every pass, so the bound follows the range's current paragraph
		// count.
		for (; offset < range.getLoadedParagraphCount(); offset++) {
			ParagraphRange paragraph;
			// A paragraph whose lookup throws is skipped, and the walk moves on to the next
			// offset.
			try {
				paragraph = range.getParagraphAt(offset);
			} catch (Throwable ignored) {
				continue;
			}
			// The enclosing section is attached first because both branches below build a
			// RenderContext from it.
			paragraph.setEnclosingSection(range.getEnclosingSection((DocumentRange) paragraph));
			// Table branch, taken only when isInTable() is true and getTableLevel() exceeds level; walkRange passes
			// Integer.MIN_VALUE, so there any getTableLevel() qualifies.
			if (paragraph.isInTable() && paragraph.getTableLevel() > level) {
				TablePager pager = range.getTableAt(paragraph);
				if (pager != null) {
					// start is one before the current paragraph, and max is rebuilt from it after
					// each reset because pager.getLoadedParagraphCount() can change.
					int start = offset - 1;
					// With the table's first paragraph at offset 10 and 4 loaded table paragraphs,
					// start is 9 and max is 13. If one pass consumes 4, offset becomes 13, and the
					// for loop's increment resumes at 14, the first paragraph after the table.
					int max = pager.getLoadedParagraphCount() + start;
					RenderContext item = new RenderContext(range.getEnclosingSection(pager),
							paragraph, this.nested);
					LineGroup group = new LineGroup();
					offset = start;
					// Table rows are emitted page by page until the pager runs out
					while (offset < max) {
						tableRenderer.renderRows(this, doc, pager, item, group);
						offset += pager.getConsumedParagraphCount();
						if (doc.isClosed()) {
							// RenderException is thrown from a method that declares no exceptions,
							// so it is unchecked and unwinds the whole walk back to the load
							// caller.
							throw new RenderException("线程中止");
						}
						// The same item goes to onElement once per pass with pending true; pending
						// is cleared only after the pass in which pager.getNextPageStart() reaches pager.getLoadedParagraphCount().
						item.pending = true;
						if (listener != null) {
							listener.onElement(item);
						}
						if (pager.getNextPageStart() >= pager.getLoadedParagraphCount()) {
							item.pending = false;
							break;
						}
						pager.reset();
						pager.buildPageRows();
						max = pager.getLoadedParagraphCount() + start;
						// A reset that leaves getRowCount() at 0 also ends the table.
						if (pager.getRowCount() == 0) {
							break;
						}
					}
					// Runs whether the loop ended by a break or by offset reaching max.
					pager.setMoreRowsRemain(false);
				}
			} else {
				RenderContext context = new RenderContext(
						range.getEnclosingSection((DocumentRange) paragraph), paragraph, this.nested);
				// Characters are walked only when getCharacterRunCount() is non-zero; otherwise nothing is added to
				// the context here.
				if (paragraph.getCharacterRunCount() != 0) {
					walkCharacters(doc, Integer.MIN_VALUE,
							paragraph, context);
				}
				// A paragraph whose only item is a single form-feed TextEntry, that is a page
				// break, skips list labelling but is still sent to the listener.
				boolean onlyPageBreak = (context.items.size() == 1)
						&& (context.items.get(0) instanceof TextEntry)
						&& (TextUtils.equals(((TextEntry) context.items.get(0)).text, "\f"));
				if (!onlyPageBreak) {
					// getIlfo() values of 0 and 63489 count as "not in a list".
					boolean hasList = paragraph
							.getIlfo() != 0
							&& paragraph.getIlfo() != 63489
							&& paragraph.getOwnerDocument()
									.getListTables() != null;
					String number = "";
					if (hasList) {
						try {
							if (paragraph.getIlfo() == 0
									|| paragraph.getIlfo() == 63489) {
								throw new IllegalStateException("Paragraph not in list");
							}
							HWPFList list = new HWPFList(
									paragraph.getOwnerDocument()
											.getStyleSheet().getSheet(),
									paragraph.getOwnerDocument()
											.getListTables(), paragraph.getIlfo());
							// The list level from getIlvl is passed as a char. A
							// NoSuchElementException from building the list leaves number empty,
							// so no label is attached.
							number = AbstractWordUtils.getBulletText(this.listFormatter,
									list, (char) paragraph.getIlvl());
						} catch (NoSuchElementException ignore) {
						}
					}
					// style stays null unless WordDocumentUtils.isNotEmpty(number) accepts the label; description then
					// carries getIlfo() as decimal text and title the label itself.
					Labels style = null;
					int listFontSize = paragraph.getIlfo();
					if (WordDocumentUtils.isNotEmpty(number)) {
						style = new Labels();
						if (number.endsWith("\t")) {
							Math.ceil((paragraph.getFirstLineIndent() + 20) / 720.0F);
						}
						style.description = String.valueOf(listFontSize);
						style.title = number;
					}
					// Non-list paragraphs get a null style, and list paragraphs whose label is
					// rejected also get null.
					context.style = style;
				}
				// Every non-table paragraph context is reported here, including empty and
				// page-break-only ones.
				if (listener != null) {
					listener.onElement(context);
				}
			}
		}
		return offset;
	}

	@Override
	protected final void walkSection(WordDocumentCore doc, SectionRange sec,
			boolean[] explitPageBreak) {
		// A section whose getFullLength() is 0 produces no output at all.
		if (sec.getFullLength() == 0) {
			return;
		}
		// An unloaded section gets one extra batch of paragraphs before the first pass.
		if (!sec.isFullyLoaded()) {
			sec.loadMoreParagraphs();
		}
		int offset = 0;
		int max = sec.getLoadedParagraphCount();
		// After each pass offset is raised to at least the current sec.getLoadedParagraphCount(), so the loop repeats
		// only while the paragraph count keeps growing.
		while (offset < max) {
			offset = walkParagraphs(offset, doc, sec,
					Integer.MIN_VALUE, this.listener,
					explitPageBreak);
			int count;
			// When hasMoreParagraphs() is true the count is taken before loadMoreParagraphs() runs, so paragraphs that loadMoreParagraphs()
			// adds are walked on the next pass.
			if (sec.hasMoreParagraphs()) {
				count = sec.getLoadedParagraphCount();
				sec.loadMoreParagraphs();
			} else {
				count = sec.getLoadedParagraphCount();
			}
			// Offset never moves backward. For example, with 50 loaded paragraphs and more
			// available, the walk returns 50, count is 50, the load raises the total to 80, and
			// the next pass walks 50 to 79.
			if (offset <= count) {
				offset = count;
			}
			max = sec.getLoadedParagraphCount();
		}
	}

	@Override
	protected final void walkHeaderFooter(WordDocumentCore doc) {
		// Only the header and footer list styles are built and reported, flagged with true; no
		// paragraphs are walked here.
		ArrayList lists = super.buildListStyles(doc, Integer.MIN_VALUE);
		if (this.listener != null)
			this.listener.onListEnd(true, lists);
	}

	/**
	 * Returns an opaque colour from the stylesheet's shading records, or null when doc is not a
	 * WordDocument, tapShd is null or isDisplayBackgroundShape() is false, the stylesheet is missing, or a property rejects the
	 * record. May set tapShd.backgroundPicture to a picture along the way.
	 */
	private static Integer resolveShadingColor(WordDocumentCore doc, DopProperties tapShd) {
		if (!(doc instanceof WordDocument)) {
			return null;
		}
		WordDocument hwpfDocument = (WordDocument) doc;
		org.apache.poi.hwpf.model.OfficeArtContent ssheet = hwpfDocument.getOfficeArtContent();
		if (tapShd == null || !tapShd.isDisplayBackgroundShape() || ssheet == null) {
			return null;
		}
		// Gathers shape containers from every group container before any property is examined.
		List<EscherContainerRecord> codic = new ArrayList<>(1);
		Iterator iterator = ssheet.getSpgrContainers().iterator();
		while (iterator.hasNext()) {
			for (EscherRecord sprm : ((EscherContainerRecord) iterator.next()).getChildRecords()) {
				// Only records that are shape containers (EscherContainerRecord.SP_CONTAINER) are considered.
				if (sprm.getRecordId() == EscherContainerRecord.SP_CONTAINER) {
					codic.add((EscherContainerRecord) sprm);
				}
			}
		}
		// Holds either nothing or the single picture store container; the 390 case reads only its
		// first entry.
		List sedtList = ssheet.getBStoreContainer() == null ? new ArrayList() : Collections.singletonList(ssheet.getBStoreContainer());
		for (EscherContainerRecord codd : codic) {
			EscherSpRecord cdop = (EscherSpRecord) codd.getChildById(EscherSpRecord.RECORD_ID);
			// A record qualifies only with bit 1024 set and getShapeId() equal to 1025 or 1026.
			if ((cdop.getFlags() & 1024) > 0
					&& (cdop.getShapeId() == 1025 || cdop
							.getShapeId() == 1026)) {
				boolean isShadingSolid = false;
				// If no 385 property sets a colour, 16777215 (0xFFFFFF) gives white in the
				// conversion below.
				int colorFront = 16777215;
				int index = 0;
				// Properties are read in stored order. A 383, 447 or 831 property that fails its
				// bit test ends the whole search with null, even when a later container might
				// qualify.
				for (EscherProperty sprm : ((EscherOptRecord) codd.getChildById(EscherOptRecord.RECORD_ID)).getEscherProperties()) {
					int currentBits = 0;
					if ((sprm instanceof EscherSimpleProperty)) {
						currentBits = ((EscherSimpleProperty) sprm).getPropertyValue();
					}
					switch (sprm.getPropertyNumber()) {
					case 383:
						boolean isShading = hasFlag(currentBits, 65536);
						boolean isAutoColor_ = hasFlag(currentBits, 1);
						if (isShading && !isAutoColor_) {
							return null;
						}
						// falls through to the 447 check
					case 447:
						boolean isShading_ = hasFlag(currentBits, 1048576);
						boolean isAutoColor_2 = hasFlag(currentBits, 16);
						if (isShading_ && !isAutoColor_2) {
							return null;
						}
						break;
					case 390:
						int blipIndex = ((EscherSimpleProperty) sprm).getPropertyValue();
						// blipIndex is 1-based into the first getBStoreContainer() entry; index must come from a
						// 384 property earlier in the list and be at least 2, or the picture is
						// ignored.
						if ((blipIndex > 0) && (sedtList.size() > 0) && (index >= 2)) {
							List codrll = ((EscherContainerRecord) sedtList.get(0)).getChildRecords();
							EscherBSERecord blip = (EscherBSERecord) codrll.get(blipIndex - 1);
							if (blip != null) {
								if (!doc.isPictureStoreInDataStream()) {
									tapShd.backgroundPicture = new DocumentPicture(loadBlip(blip, doc.getMainStream()));
								} else {
									tapShd.backgroundPicture = new DocumentPicture(loadBlip(blip, hwpfDocument.getDataStream()));
								}
							}
						}
						break;
					case 384:
						index = ((EscherSimpleProperty) sprm).getPropertyValue();
						break;
					case 385:
						colorFront = ((EscherRGBProperty) sprm).getRgbColor();
						break;
					case 831:
						boolean isShading2 = hasFlag(currentBits, 65537);
						boolean isAutoColor2_ = hasFlag(currentBits, 1);
						if (isShading2 && isAutoColor2_) {
							// Only this case can make the method return a colour.
							isShadingSolid = true;
							break;
						}
						return null;
					default:
						break;
					}
				}
				if (isShadingSolid) {
					// The colour keeps red in its low byte. For example, 0x0000FF becomes
					// argb(255, 255, 0, 0), which is opaque red. The first qualifying container
					// with a solid fill decides the result.
					return Color.argb(255, colorFront & 0xFF,
							(colorFront >> 8) & 0xFF,
							(colorFront >> 16) & 0xFF);
				}
			}
		}
		return null;
	}

	@Override
	protected final void walkDocumentRange(WordDocumentCore doc, DocumentRange range) {
		// Listener order: onDocumentStart, onSectionStart, onListEnd(false), the range content,
		// then range.getSectionAt(0) and onSectionEnd.
		DopProperties tapShd = null;
		if ((doc instanceof WordDocument)) {
			tapShd = ((WordDocument) doc).getDocumentProperties();
		}
		// Null for non-WordDocument input, because tapShd stays null then.
		Integer shadingColor = resolveShadingColor(doc, tapShd);
		if (this.listener != null) {
			this.listener.onDocumentStart(doc);
			this.listener.onSectionStart(range.getSections(), tapShd, shadingColor);
		}
		ArrayList lists = super.buildListStyles(doc, Integer.MIN_VALUE);
		if (this.listener != null)
			this.listener.onListEnd(false, lists);
		super.walkDocumentRange(doc, range);
		if (this.listener != null) {
			range.getSectionAt(0);
			this.listener.onSectionEnd();
		}
	}

	@Override
	protected final void walkRangeContent(WordDocumentCore doc, DocumentRange range) {
		// Same steps as walkDocumentRange, except that no list styles are built or reported here.
		DopProperties tapShd = null;
		if ((doc instanceof WordDocument)) {
			tapShd = ((WordDocument) doc).getDocumentProperties();
		}
		Integer shadingColor = resolveShadingColor(doc, tapShd);
		if (this.listener != null) {
			this.listener.onDocumentStart(doc);
			this.listener.onSectionStart(range.getSections(), tapShd, shadingColor);
		}
		super.walkRangeContent(doc, range);
		if (this.listener != null) {
			range.getSectionAt(0);
			this.listener.onSectionEnd();
		}
	}

	@Override
	protected final void walkDocumentSection(WordDocumentCore doc, SectionRange section) {
		// Unlike the range variants, getSectionAt(0) is not called before onSectionEnd.
		DopProperties tapShd = null;
		if ((doc instanceof WordDocument)) {
			tapShd = ((WordDocument) doc).getDocumentProperties();
		}
		// The shading colour is resolved before the callbacks so onSectionStart receives it with
		// the properties.
		Integer shadingColor = resolveShadingColor(doc, tapShd);
		if (this.listener != null) {
			this.listener.onDocumentStart(doc);
			this.listener.onSectionStart(section.getSections(), tapShd, shadingColor);
		}

		ArrayList lists = super.buildListStyles(doc, Integer.MIN_VALUE);
		if (this.listener != null)
			this.listener.onListEnd(false, lists);
		super.walkDocumentSection(doc, section);
		if (this.listener != null)
			this.listener.onSectionEnd();

	}

	@Override
	protected final void outputText(CharacterRunRange text, String payload,
			RenderContext context) {
		// Payloads over 1024 characters are split into 1024-character TextEntry pieces that share
		// the same run. For example, 2500 characters become pieces of 1024, 1024 and 452. Empty or
		// null payloads add nothing.
		if (!(TextUtils.isEmpty(payload))) {
			int originLength = payload.length();
			if (!(TextUtils.isEmpty(payload)) && (originLength > 1024)) {
				int offset = 0;
				while (offset < originLength) {
					int length = Math.min(1024, originLength - offset);
					TextEntry textRun = new TextEntry(text, payload.substring(
							offset, offset + length));
					context.addItem(textRun);
					offset += length;
				}
			} else {
				TextEntry textRun = new TextEntry(text, payload);
				context.addItem(textRun);
			}
		}
	}

	@Override
	protected final void walkRangeCharacters(WordDocumentCore doc, DocumentRange range, int level,
			RenderContext context) {
		walkCharacters(doc, level, range, context);
	}

	@Override
	protected final void processShape(WordDocument doc, CharacterRunRange text, AnchoredDrawing ash,
			RenderContext context) {
		// Rendering the shape and adding it to the context is left entirely to ShapeProcessor.
		shapeProcessor.renderShape(this, doc, text, ash, context);
	}

	@Override
	protected final void processShapeGroup(WordDocument doc, CharacterRunRange text, AnchoredDrawing ash,
			RenderContext context) {
		ShapeWalker.collectShapes(this, doc, text, ash, context);
	}

	@Override
	protected final void outputHiddenText(CharacterRunRange text, String payload,
			RenderContext context) {
		// An empty or null payload adds nothing.
		if (!(TextUtils.isEmpty(payload))) {
			TextEntry item = new TextEntry(text, payload);
			// A PAGE field's result is added as a run flagged hidden, which the layout shows as
			// the page number.
			item.hidden = true;
			context.addItem(item);
		}
	}

	@Override
	protected final void walkNestedRange(WordDocumentCore doc, DocumentRange range,
			int level, boolean lastIsChart, int rows) {
		// Contexts created while nested is true carry the nested flag, so it is set only around
		// the inner walk. Items are collected first and forwarded afterwards.
		nested = true;
		List<RenderContext> items = new ArrayList<>();
		walkRange(doc, range, level, new ParagraphCollector(this, items));
		nested = false;
		// Every collected item is stamped with container kind 1 for a chart and 2 otherwise, plus
		// the rows value as its index. When the listener is null, the collected items are dropped
		// and onRangeEnd is not sent.
		int kind = lastIsChart ? 1 : 2;
		if (this.listener != null) {
			for (RenderContext item : items) {
				item.containerKind = kind;
				item.containerIndex = rows;
				this.listener.onElement(item);
			}
			this.listener.onRangeEnd();
		}
	}

	@Override
	protected final void processInlinePicture(CharacterRunRange text, boolean onList,
			DocumentPicture picture, RenderContext context) {
		// The picture's goal size is converted with scaleToTwips and stored with no crop or
		// scaling factor applied.
		float width = picture.getDxaGoal();
		float height = picture.getDyaGoal();
		width = DocxStyleUtils.scaleToTwips(width);
		height = DocxStyleUtils.scaleToTwips(height);
		ScaledPicture pic = new ScaledPicture(text, picture, null,
				width, height);
		context.addItem(pic);

	}

	@Override
	protected final void processGroupedPicture(CharacterRunRange text, DocumentPicture picture,
			RenderContext context, GroupedPictureHolder holder) {
		float width = picture.getDxaGoal();
		float height = picture.getDyaGoal();
		width = DocxStyleUtils.scaleToTwips(width);
		height = DocxStyleUtils.scaleToTwips(height);
		ScaledPicture pic = new ScaledPicture(text, picture, null,
				width, height);
		// Sized the same way as an inline picture, then wrapped together with its holder.
		context.addItem(new GroupPicture(pic, holder));
	}

	@Override
	protected final void processShapePicture(CharacterRunRange text, AnchoredDrawing ash, byte[] pictureData,
			PictureType pictureType, RenderContext context, InputStream inputStream) {
		org.apache.poi.hwpf.model.shape.DrawingShape shape = ash.createShape(null);
		// Nothing is added when ash.createShape(null) returns null.
		if (shape != null) {
			// Width is getRectangleRight() minus getRectangleLeft() and height is getRectangleBottom() minus getRectangleTop(), both converted with
			// longToTwips.
			float width = DocxStyleUtils.longToTwips(ash.getRectangleRight() - ash.getRectangleLeft());
			float height = DocxStyleUtils.longToTwips(ash.getRectangleBottom() - ash.getRectangleTop());
            // altName has the form "s" + getShapeId() + "." + getExtension().
            String altName = "s" + ash.getShapeId() + "." + pictureType.getExtension();
            StreamPicture item = new StreamPicture(text, shape,
                    pictureData, pictureType, null,
					inputStream);
            item.altName = altName;
			item.width = width;
			item.height = height;
			context.addItem(item);
		}
	}

	@Override
	protected final void processAnchoredPicture(WordDocument doc, CharacterRunRange text, DocumentPicture picture,
			RenderContext context) {
        // A missing picture, or a goal width or height of 0, adds nothing.
        if (picture == null) {
            return;
        }
        float width = picture.getDxaGoal();
        float height = picture.getDyaGoal();
        if (width == 0.0F || height == 0.0F) {
            return;
        }
        int scaledX = picture.getHorizontalScalingFactor();
        int scaledY = picture.getVerticalScalingFactor();
        // A scaling factor above 0 counts in thousandths: a width of 1440 with factor 500 gives
        // 720. A factor of 0 or less keeps the goal size.
        float scaledWidth = scaledX > 0 ? width * scaledX / 1000.0F : width;
        float scaledHeight = scaledY > 0 ? height * scaledY / 1000.0F : height;
        FspaAnchor anchor = new FspaAnchor();
        // The cast drops any fraction, so a scaled width of 720.9 becomes 720.
        anchor.setWidth((int) scaledWidth);
        anchor.setHeight((int) scaledHeight);
        org.apache.poi.hwpf.model.shape.DrawingShape anchoredShape = ShapeFactory.createShape(
                picture.getShapeContainer(), null, anchor, doc);
        if (anchoredShape != null) {
            ShapeAnchor item = new ShapeAnchor(text,
                    anchoredShape);
            context.addItem(item);
        }
	}

	@Override
	protected final void processFlag(CharacterRunRange text, RenderContext context,
			boolean onList) {
		// Adds a BooleanPicture carrying the onList value for this run.
		context.addItem(new BooleanPicture(text, onList));
	}

	@Override
	protected final void walkSectionParagraphs(WordDocumentCore doc, SectionRange sec) {
		// Walks only the paragraphs already loaded, without walkSection's load-more loop.
		walkRange(doc, sec, Integer.MIN_VALUE, this.listener);
	}

	/**
	 * The picture of a picture store entry: kept in the entry itself, or read from stream at the
	 * entry's offset.
	 */
	private static EscherBlipRecord loadBlip(EscherBSERecord blip, byte[] stream) {
		if (blip.getBlipRecord() != null) {
			return blip.getBlipRecord();
		}
		EscherRecordFactory factory = new DefaultEscherRecordFactory();
		// The blip record is parsed from stream at the offset the store entry gives.
		EscherRecord record = factory.createRecord(stream, blip.getOffset());
		record.fillFields(stream, blip.getOffset(), factory);
		return (EscherBlipRecord) record;
	}

	private static boolean hasFlag(int bits, int target) {
		// Every bit of target must be set: target 65537 needs both bit 0 and bit 16, so bits 1
		// alone fail.
		return (bits & target) == target;
	}
}
