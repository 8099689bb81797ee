package com.quaviza.model.ole;

import com.quaviza.render.shape.RenderContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.WordDocumentCore;
import org.apache.poi.hwpf.c.AnchoredDrawing;
import org.apache.poi.hwpf.c.GroupedPictureHolder;
import org.apache.poi.hwpf.c.DocumentPicture;
import org.apache.poi.hwpf.c.DocumentRange;
import org.apache.poi.hwpf.c.SectionRange;
import org.apache.poi.hwpf.c.CharacterRunRange;
import org.apache.poi.hwpf.model.FileInformationBlock;
import org.apache.poi.hwpf.model.GenericPropertyNode;
import org.apache.poi.hwpf.model.PICFAndOfficeArtData;
import org.apache.poi.hwpf.model.PicturesTable;
import org.apache.poi.hwpf.model.PlexOfCps;
import org.apache.poi.hwpf.usermodel.Bookmark;
import org.apache.poi.hwpf.usermodel.OfficeDrawing;
import org.apache.poi.hwpf.usermodel.PictureType;

/**
 * Walks a Word document: its sections, the paragraphs of each, and within a paragraph its
 * bookmarks, fields, text runs, pictures and drawings. The subclass decides what each of them
 * becomes through the hooks.
 */
public abstract class AbstractDocxWalker
{
    // field marks: begin, separator, end
    private static final char FIELD_BEGIN = 0x13;
    private static final char FIELD_SEPARATOR = 0x14;
    private static final char FIELD_END = 0x15;

    // special characters: inline picture, drawing object
    private static final char PICTURE_MARK = 0x01;
    private static final char DRAWING_MARK = 0x08;

    /**
     * Order of the header and footer stories of one section in the plcfHdd: even header, odd
     * header, even footer, odd footer, first header, first footer. The walk reports them as
     * default, first and even header, then default, first and even footer.
     */
    private static final int[] STORY_ORDER = { 1, 4, 0, 3, 5, 2 };

    // stories before the first section's: footnote and endnote separators
    private static final int STORY_SEPARATORS = 6;

    /**
     * True while a nested range (a header or footer) is walked.
     */
    protected boolean nested = false;

    // true while the result of a PAGE field is walked: its text stands for the page number
    private boolean pageField = false;

    // true while a field's result is walked, and once a picture of that result is drawn: a SHAPE
    // field's result holds its picture twice, as a drawing and as a picture mark
    private boolean fieldResult = false;
    private boolean fieldPictureDrawn = false;

    public void walkDocument(WordDocumentCore doc)
    {
        DocumentRange range = doc.getMainRange();
        if (!(doc instanceof WordDocument))
        {
            // older files keep no header stories the walk can read
            walkRangeContent(doc, range);
            walkHeaderFooter(doc);
            return;
        }
        ArrayList<SectionRange> sections = range.getSections();
        if (sections.size() == 1)
        {
            walkDocumentSection(doc, sections.get(0));
        }
        else
        {
            walkDocumentRange(doc, range);
        }
    }

    protected void walkDocumentRange(WordDocumentCore doc, DocumentRange range)
    {
        boolean[] explitPageBreak = new boolean[1];
        for (SectionRange section : range.getSections())
        {
            walkSection(doc, section, explitPageBreak);
        }
    }

    protected void walkRangeContent(WordDocumentCore doc, DocumentRange range)
    {
        for (SectionRange section : range.getSections())
        {
            walkSectionParagraphs(doc, section);
        }
    }

    protected void walkDocumentSection(WordDocumentCore doc, SectionRange section)
    {
        walkSection(doc, section, new boolean[1]);
    }

    /**
     * Walks the header and footer stories of every section, each as a nested range, and returns
     * their ids, six for each section: default, first and even header, then default, first and
     * even footer. A story the section lacks has a null id.
     */
    protected ArrayList buildListStyles(WordDocumentCore doc, int level)
    {
        ArrayList ids = new ArrayList();
        if (!(doc instanceof WordDocument))
        {
            return ids;
        }
        HWPFDocument word = ((WordDocument) doc).getDocument();
        FileInformationBlock fib = word.getFileInformationBlock();
        if (fib.getPlcfHddSize() == 0)
        {
            return ids;
        }
        PlexOfCps stories = new PlexOfCps(word.getTableStream(), fib.getPlcfHddOffset(),
                fib.getPlcfHddSize(), 0);
        int storyStart = word.getHeaderStoryRange().getStartOffset();
        int sections = doc.getMainRange().getSections().size();
        for (int section = 0; section < sections; section++)
        {
            for (int slot = 0; slot < STORY_ORDER.length; slot++)
            {
                int index = STORY_SEPARATORS + section * STORY_ORDER.length + STORY_ORDER[slot];
                String id = null;
                if (index < stories.length())
                {
                    GenericPropertyNode story = stories.getProperty(index);
                    if (story.getEnd() > story.getStart())
                    {
                        boolean header = slot < 3;
                        DocumentRange range = new DocumentRange(storyStart + story.getStart(), storyStart + story.getEnd(), doc);
                        walkNestedRange(doc, range, level, header, section * 3 + slot % 3);
                        id = "doc_" + (header ? 1 : 2) + "_" + (slot % 3) + "_" + section;
                    }
                }
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Walks the characters of a range: its bookmarks and fields as sub-ranges through
     * walkRangeCharacters, and the text between them run by run.
     */
    public void walkCharacters(WordDocumentCore doc, int level, DocumentRange range, RenderContext context)
    {
        List<StructureRange> structures = new LinkedList<>();
        if (doc instanceof WordDocument)
        {
            Map<Integer, List<Bookmark>> bookmarks = ((WordDocument) doc).getDocument().getBookmarks()
                    .getBookmarksStartedBetween(range.getStartOffset(), range.getEndOffset());
            for (List<Bookmark> started : bookmarks.values())
            {
                for (Bookmark bookmark : started)
                {
                    // an empty bookmark only marks a place and holds no text; one that spans the
                    // whole range is the range itself
                    if (bookmark.getStart() < bookmark.getEnd()
                            && (bookmark.getStart() > range.getStartOffset()
                                    || bookmark.getEnd() < range.getEndOffset()))
                    {
                        addStructure(structures, new StructureRange(bookmark));
                    }
                }
            }
        }
        for (IndexTriple field : findFields(range))
        {
            addStructure(structures, new StructureRange(field, field.firstValue, field.thirdValue + 1));
        }
        Collections.sort(structures);

        int previous = range.getStartOffset();
        for (StructureRange structure : structures)
        {
            if (structure.start != previous)
            {
                walkRuns(doc, level, new BetweenStructuresSubrange(this, previous, structure.start, range), context);
            }
            if (structure.source instanceof Bookmark)
            {
                walkRangeCharacters(doc, new BookmarksSubrange(this, structure.start,
                        Math.min(structure.end, range.getEndOffset()), range), level, context);
            }
            else
            {
                walkField(doc, level, range, (IndexTriple) structure.source, context);
            }
            previous = structure.end;
        }
        if (previous < range.getEndOffset())
        {
            walkRuns(doc, level, new AfterStructureSubrange(this, previous, range.getEndOffset(), range),
                    context);
        }
    }

    private static void addStructure(List<StructureRange> structures, StructureRange structure)
    {
        for (StructureRange other : structures)
        {
            if (structure.start < other.end && other.start < structure.end)
            {
                return;
            }
        }
        structures.add(structure);
    }

    /**
     * The outermost fields of the range, each as its begin, end and separator positions, from the
     * field marks in its text. A field without a separator has -2 there; one whose end lies
     * outside the range is left out.
     */
    private static List<IndexTriple> findFields(DocumentRange range)
    {
        List<IndexTriple> fields = new ArrayList<>();
        String text = range.text();
        int base = range.getStartOffset();
        int depth = 0;
        int begin = -1;
        int separator = -2;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == FIELD_BEGIN)
            {
                if (depth == 0)
                {
                    begin = base + i;
                    separator = -2;
                }
                depth++;
            }
            else if (c == FIELD_SEPARATOR && depth == 1)
            {
                separator = base + i;
            }
            else if (c == FIELD_END && depth > 0)
            {
                depth--;
                if (depth == 0)
                {
                    fields.add(new IndexTriple(begin, base + i, separator));
                }
            }
        }
        return fields;
    }

    /**
     * Shows a field by its result, the text between its separator and its end. A hyperlink to a
     * place in the document and any other hyperlink each get their own sub-range.
     */
    private void walkField(WordDocumentCore doc, int level, DocumentRange range, IndexTriple field, RenderContext context)
    {
        if (field.secondValue < 0 || field.secondValue + 1 >= field.thirdValue)
        {
            return;
        }
        String code = new DeadFieldFormulaSubrange(this, field.firstValue + 1, field.secondValue, range)
                .text().trim();
        int begin = field.secondValue + 1;
        int end = field.thirdValue;
        DocumentRange value;
        if (code.startsWith("HYPERLINK") && code.contains("\\l"))
        {
            value = new LocalHyperlinkSubrange(this, begin, end, range);
        }
        else if (code.startsWith("HYPERLINK"))
        {
            value = new LabeledDeadFieldValueSubrange(this, begin, end, range);
        }
        else
        {
            value = new DeadFieldValueSubrange(this, begin, end, range);
        }
        boolean outer = pageField;
        boolean outerResult = fieldResult;
        boolean outerDrawn = fieldPictureDrawn;
        pageField = code.split("\\s+")[0].equalsIgnoreCase("PAGE");
        fieldResult = true;
        fieldPictureDrawn = false;
        walkRangeCharacters(doc, value, level, context);
        pageField = outer;
        fieldResult = outerResult;
        fieldPictureDrawn = outerDrawn;
    }

    /**
     * Walks the runs of a range without structures: text, pictures and drawings, and the text of
     * a PAGE field's result, which goes out as hidden text to be replaced by the page number.
     */
    private void walkRuns(WordDocumentCore doc, int level, DocumentRange range, RenderContext context)
    {
        int count = range.getCharacterRunCount();
        for (int i = 0; i < count; i++)
        {
            CharacterRunRange run = range.getCharacterRunAt(i);
            String text = run.text();
            if (text == null || text.isEmpty())
            {
                continue;
            }
            if (run.isSpecialCharacter() && doc instanceof WordDocument)
            {
                WordDocument word = (WordDocument) doc;
                if (fieldPictureDrawn && (text.charAt(0) == PICTURE_MARK || text.charAt(0) == DRAWING_MARK))
                {
                    continue;
                }
                if (text.charAt(0) == PICTURE_MARK && walkPicture(word, run, context))
                {
                    fieldPictureDrawn = fieldResult;
                    continue;
                }
                // drawings side by side with like properties share one run, a mark each
                boolean drawn = false;
                for (int k = 0; k < text.length() && text.charAt(k) == DRAWING_MARK; k++)
                {
                    drawn |= walkDrawing(word, run, run.getStartOffset() + k, context);
                }
                if (drawn)
                {
                    fieldPictureDrawn = fieldResult;
                    continue;
                }
            }
            String payload = cleanText(text);
            if (pageField)
            {
                outputHiddenText(run, payload, context);
            }
            else
            {
                outputText(run, payload, context);
            }
        }
    }

    /**
     * An inline picture: one kept with its own shape record goes to processAnchoredPicture, any
     * other to processInlinePicture. False when the run holds no picture.
     */
    private boolean walkPicture(WordDocument doc, CharacterRunRange run, RenderContext context)
    {
        PicturesTable pictures = doc.getDocument().getPicturesTable();
        if (!pictures.hasPicture(run.getWrappedRun()))
        {
            return false;
        }
        if (pictures.hasEscherPicture(run.getWrappedRun()))
        {
            DocumentPicture picture = new DocumentPicture(pictures.extractPicture(run.getWrappedRun(), true),
                    new PICFAndOfficeArtData(doc.getDataStream(), run.getPicOffset()).getShape());
            processAnchoredPicture(doc, run, picture, context);
        }
        else
        {
            processInlinePicture(run, false, new DocumentPicture(pictures.extractPicture(run.getWrappedRun(), true)), context);
        }
        return true;
    }

    /**
     * A drawing anchored at the position in the run: a picture shape to processShapePicture, a group
     * to processShapeGroup, any other shape to processShape. False when no drawing is anchored there.
     */
    private boolean walkDrawing(WordDocument doc, CharacterRunRange run, int position, RenderContext context)
    {
        OfficeDrawing drawing = doc.getDocument().getOfficeDrawingsMain().getOfficeDrawingAt(position);
        if (drawing == null)
        {
            drawing = doc.getDocument().getOfficeDrawingsHeaders().getOfficeDrawingAt(position);
        }
        if (drawing == null)
        {
            return false;
        }
        AnchoredDrawing anchor = new AnchoredDrawing(drawing);
        byte[] pictureData = anchor.getPictureData();
        if (pictureData != null)
        {
            processShapePicture(run, anchor, pictureData, PictureType.findMatchingType(pictureData),
                    context, null);
            return true;
        }
        EscherContainerRecord container = anchor.getOfficeArtSpContainer();
        EscherSpRecord sp = container == null ? null
                : (EscherSpRecord) container.getChildById(EscherSpRecord.RECORD_ID);
        if (sp != null && (sp.getFlags() & EscherSpRecord.FLAG_GROUP) != 0)
        {
            processShapeGroup(doc, run, anchor, context);
        }
        else
        {
            processShape(doc, run, anchor, context);
        }
        return true;
    }

    /**
     * The text of a run as it is shown: paragraph, cell and field marks and optional hyphens
     * dropped, a non-breaking hyphen as U+2011.
     */
    private static String cleanText(String text)
    {
        StringBuilder shown = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
            case '\r':
            case 0x07:
            case FIELD_BEGIN:
            case FIELD_SEPARATOR:
            case FIELD_END:
            case PICTURE_MARK:
            case DRAWING_MARK:
            case 0x1F:
                break;
            case 0x1E:
                shown.append('\u2011');
                break;
            default:
                shown.append(c);
                break;
            }
        }
        return shown.toString();
    }

    protected abstract void walkSection(WordDocumentCore doc, SectionRange sec, boolean[] explitPageBreak);

    protected abstract void walkHeaderFooter(WordDocumentCore doc);

    protected abstract void walkSectionParagraphs(WordDocumentCore doc, SectionRange sec);

    protected abstract void outputText(CharacterRunRange text, String payload, RenderContext context);

    protected abstract void outputHiddenText(CharacterRunRange text, String payload, RenderContext context);

    /**
     * Walks a bookmark or field result inside a paragraph.
     */
    protected abstract void walkRangeCharacters(WordDocumentCore doc, DocumentRange range, int level, RenderContext context);

    /**
     * Walks a range outside the main text; lastIsChart is true for a header, rows is its slot.
     */
    protected abstract void walkNestedRange(WordDocumentCore doc, DocumentRange range, int level, boolean lastIsChart, int rows);

    protected abstract void processShape(WordDocument doc, CharacterRunRange text, AnchoredDrawing ash, RenderContext context);

    protected abstract void processShapeGroup(WordDocument doc, CharacterRunRange text, AnchoredDrawing ash, RenderContext context);

    protected abstract void processInlinePicture(CharacterRunRange text, boolean onList, DocumentPicture picture, RenderContext context);

    protected abstract void processGroupedPicture(CharacterRunRange text, DocumentPicture picture, RenderContext context, GroupedPictureHolder holder);

    protected abstract void processShapePicture(CharacterRunRange text, AnchoredDrawing ash, byte[] pictureData, PictureType pictureType,
            RenderContext context, InputStream inputStream);

    protected abstract void processAnchoredPicture(WordDocument doc, CharacterRunRange text, DocumentPicture picture, RenderContext context);

    protected abstract void processFlag(CharacterRunRange text, RenderContext context, boolean onList);
}
