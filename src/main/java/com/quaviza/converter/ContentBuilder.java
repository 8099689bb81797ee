/*
 * Builds laid-out document content from an RTF parse. The parser mirrors group nesting through
 * pushState, duplicateState and popState, calls applyProperty for each control word, and calls
 * appendText, addShape and appendPicture for content. A Stack of ParseState holds the formatting
 * for each open group. Text and pictures become TextRun objects in the current ParagraphNode,
 * which setContainer closes into a Marker added to the output. Destination words such as pict,
 * shp, object, fonttbl, colortbl, intbl and trowd push a dedicated handler onto the
 * DelegatingHandler listener, so setListener must be called before those arrive. pushState must
 * run before any call that peeks at the stack, or Stack throws EmptyStackException.
 */
package com.quaviza.converter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.quaviza.common.Context;
import com.quaviza.docx.html.DelegatingHandler;
import com.quaviza.docx.html.PageSetup;
import com.quaviza.converter.model.NamedShape;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.document.PartLoader;
import com.quaviza.synedor.drawing2.EditStateListener;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.DecorationGroup;
import com.quaviza.synedor.layout2.FieldProcessor;
import com.quaviza.synedor.layout2.Marker;
import com.quaviza.synedor.layout2.PageWrapper;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.ParaStyle;
import com.quaviza.parse.constants.ActionType;
import com.rtfparserkit.rtf.Command;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public final class ContentBuilder implements EditStateListener, DocumentContext {
   /**
    * Set only by onDetach, which casts the StyleMap it receives.
    */
   private PageSetup writer = null;
   private boolean pendingFlag = false;
   private int lastOffset = -1;
   private int depth = 0;
   private PartLoader layoutEngine = null;
   private DecorationGroup section = null;
   private int counter = 0;
   private FieldProcessor fieldState = new FieldProcessor();
   private List pendingObjects = Collections.synchronizedList(new ArrayList());
   private List pendingFrames = Collections.synchronizedList(new ArrayList());
   private int lineCount = 0;
   private int pageCount = 0;
   private boolean isFirstPage = false;
   private LayoutState paragraphProps = null;
   private boolean isSectionStart = false;
   private TableLayout tableProps = null;
   private LayoutState defaultParaProps = null;
   private ParaStyle defaultRunProps = null;
   /**
    * One ParseState per open RTF group; the top entry is what every property and content call
    * reads or changes.
    */
   private Stack stateStack = new Stack();
   /**
    * The paragraph that receives runs. It is null until ensureParagraph or setContainer creates
    * one, and is reset to null when a table paragraph is handed to ContentBuilder2.
    */
   private ParagraphNode currentParagraph = null;
   /**
    * Reported by canHandle. It is set when a paragraph is closed or a table block is added, and
    * cleared by pushState.
    */
   private boolean contentWritten = false;
   /**
    * Output item count at the last flush; the 20-item flush test in setContainer and addDrawing
    * measures from here.
    */
   private int lastFlushOffset = 0;
   /**
    * Page size and margins collected from document and section words, passed to addSection when
    * the first section is created.
    */
   private SectionProperties currentShape = new SectionProperties();
   private DelegatingHandler listener = null;
   /**
    * Keyed by NamedShape id; SparseArray.put replaces an earlier entry that has the same id.
    */
   private SparseArray shapesById;
   /**
    * Integer values kept in the order addPendingId receives them; cf and ulc parameters index into
    * this list.
    */
   private ArrayList pendingIds;
   private PageLayout output;
   /**
    * Offset given to each Marker and decremented after each use, so later paragraphs get smaller
    * offsets.
    */
   private int zOrder;
   private DocumentController session;

   /**
    * The PartLoader is kept as both output and layoutEngine, so added items and requested flushes
    * go to the same object.
    */
   public ContentBuilder(DocumentController var1, PartLoader var2) {
      this.shapesById = new SparseArray();
      this.pendingIds = new ArrayList();
      this.output = null;
      this.zOrder = 2147483547;
      this.session = var1;
      this.output = var2;
      this.layoutEngine = var2;
   }

   public final void setListener(DelegatingHandler var1) {
      this.listener = var1;
   }

   @Override
   public final void setPageIndex(int var1) {
   }

   @Override
   public final void onDetach(StyleMap var1) {
      // Throws ClassCastException if the StyleMap is not a PageSetup.
      this.writer = (PageSetup)var1;
   }

   @Override
   public final void onConvertFinished(StyleMap var1, String var2) {
   }

   @Override
   public final boolean canHandle(StyleMap var1) {
      // Ignores its argument and reports whether content has been produced since the last
      // pushState.
      return this.contentWritten;
   }

   @Override
   public final DelegatingHandler getSink() {
      return this.listener;
   }

   public final void addShape(NamedShape var1) {
      this.shapesById.put(var1.getId(), var1);
   }

   public final void addPendingId(int var1) {
      this.pendingIds.add(var1);
   }

   @Override
   public final void handleBlock(TableLayout var1) {
      // Table layouts arrive finished and are wrapped in a PageWrapper without going through the
      // current paragraph.
      this.output.addItem(new PageWrapper(var1));
      this.contentWritten = true;
   }

   @Override
   public final void addShape(ImageBox var1) {
      // Null images are dropped, and so is any image while the top state has no paragraph
      // properties.
      if (var1 != null) {
         ParseState var5 = (ParseState)this.stateStack.peek();
         if (var5.getParagraphProps() != null) {
            BlockElement var2 = this.ensureParagraph(var5);
            ParaStyle var3 = var5.getRunProps();
            TextRun var4 = new TextRun();
            var4.setContainer(var1);
            var4.applyStyle(var3);
            var2.getContentInfo().addRun(var4);
            // Gives the state a fresh copy of its run properties, so later run commands change a
            // new object rather than the one handed to applyStyle.
            var5.copyRunProps(var5.getRunProps());
         }
      }
   }

   /**
    * Creates the paragraph and its ParagraphLayout on first use. Later calls reuse it but still
    * point its layout context at the state's current paragraph properties, which par replaces with
    * a fresh copy.
    */
   private BlockElement ensureParagraph(ParseState var1) {
      if (this.currentParagraph == null) {
         this.currentParagraph = new ParagraphNode(var1.getParagraphProps());
         ParagraphLayout var2 = new ParagraphLayout(this.session, var1.getParagraphProps());
         this.currentParagraph.setDelegate(var2);
      }

      this.currentParagraph.getContentInfo().context = var1.getParagraphProps();
      return this.currentParagraph;
   }

   public final void setSection(DecorationGroup var1) {
      this.section = var1;
   }

   public final void appendPicture(Cursor var1) {
      // Same handling as addShape(ImageBox), for Cursor content.
      if (var1 != null) {
         ParseState var5 = (ParseState)this.stateStack.peek();
         if (var5.getParagraphProps() != null) {
            BlockElement var2 = this.ensureParagraph(var5);
            ParaStyle var3 = var5.getRunProps();
            TextRun var4 = new TextRun();
            var4.setContainer(var1);
            var4.applyStyle(var3);
            var2.getContentInfo().addRun(var4);
            var5.copyRunProps(var5.getRunProps());
         }
      }
   }

   /**
    * Pushes a ParseState built from new default objects, not inherited from the level below, and
    * resets contentWritten and the flush counter.
    */
   public final void pushState() {
      this.contentWritten = false;
      this.lastFlushOffset = 0;
      ParseState var1 = new ParseState();
      this.stateStack.push(var1);
   }

   /**
    * Asks the layout engine to process pending items, then records the item count so the automatic
    * flush counts from here.
    */
   public final void flushLayout() {
      this.layoutEngine.pushElement(null);
      this.lastFlushOffset = this.output.getItemCount(0, null);
   }

   /**
    * Opens a nested group. The new top is a deep copy of the current one, so changes made inside
    * the group are discarded when popState removes it.
    */
   public final void duplicateState() {
      ParseState var1 = (ParseState)this.stateStack.peek();
      ParseState var2 = var1.copy();
      this.stateStack.push(var2);
   }

   /**
    * Closes a group. If the closed group still held the shared default run or paragraph object
    * that defchp or defpap created, every remaining level gets its own copy of those defaults, so
    * the enclosing groups keep them after the group ends.
    */
   public final void popState() {
      ParseState var1 = (ParseState)this.stateStack.pop();
      Iterator var2;
      Object var3;
      if (var1.getRunProps() == this.defaultRunProps) {
         var2 = this.stateStack.iterator();

         while(var2.hasNext()) {
            var3 = var2.next();
            ParaStyle var4 = new ParaStyle();
            var4.copyFrom(var1.getRunProps());
            ((ParseState)var3).setRunProps(var4);
         }
      }

      if (var1.getParagraphProps() == this.defaultParaProps) {
         var2 = this.stateStack.iterator();

         while(var2.hasNext()) {
            var3 = var2.next();
            LayoutState var5 = new LayoutState();
            var5.copyFrom(var1.getParagraphProps());
            ((ParseState)var3).setParagraphProps(var5);
         }
      }

   }

   /**
    * Text is dropped when the top state has no paragraph properties. An empty or null string, or
    * one of exactly 50 characters, takes the single-run branch.
    */
   public final void appendText(String var1) {
      ParseState var5 = (ParseState)this.stateStack.peek();
      if (var5.getParagraphProps() != null) {
         BlockElement var2 = this.ensureParagraph(var5);
         ParaStyle var6 = var5.getRunProps();
         // Long text is split into runs of at most 50 characters.
         if (!TextUtils.isEmpty(var1) && var1.length() > 50) {
            int var3 = 0;

            while(var3 < var1.length()) {
               // var4 is the chunk end. For 120 characters the loop yields the ranges 0 to 50, 50
               // to 100 and 100 to 120.
               int var4 = Math.min(50, var1.length() - var3) + var3;
               TextRun var7 = new TextRun(var1.substring(var3, var4));
               var7.applyStyle(var6);
               var2.getContentInfo().addRun(var7);
               var3 = var4;
            }

            var5.copyRunProps(var5.getRunProps());
         } else {
            TextRun var8 = new TextRun(var1);
            var8.applyStyle(var6);
            var2.getContentInfo().addRun(var8);
            var5.copyRunProps(var5.getRunProps());
         }

      }
   }

   /**
    * var2 is the control word's parameter. var3 is only passed on to run properties, where it
    * decides whether var2 is read for b, i and ul.
    */
   public final void applyProperty(Command var1, int var2, boolean var3) {
      ParseState var4 = (ParseState)this.stateStack.peek();
      // The first switch handles destinations and default definitions. It does not return, so
      // every command also goes through the category checks below.
      switch (var1) {
         case pict:
            this.listener.pushHandler(new PictureHandler(this));
            break;
         case shp:
            this.listener.pushHandler(new ShapeConverter(this, var4));
            break;
         case object:
            this.listener.pushHandler(new ShapeGroupHandler(this));
            break;
         case fonttbl:
            this.listener.pushHandler(new NamedShapeHandler(this));
            break;
         case colortbl:
            this.listener.pushHandler(new ColorHandler(this));
            break;
         case defchp:
            // The new defaults object is shared by reference with the current state; popState
            // depends on that identity.
            this.defaultRunProps = new ParaStyle();
            var4.setRunProps(this.defaultRunProps);
            break;
         case defpap:
            this.defaultParaProps = new LayoutState();
            this.defaultParaProps.tabWidth = DocxStyleUtils.emuToTwips(720L);
            var4.setParagraphProps(this.defaultParaProps);
            break;
         default:
            break;
      }

      if (!ActionType.isDocumentProperty(var1) && !ActionType.isSectionProperty(var1)) {
         if (ActionType.isParagraphProperty(var1)) {
            FormatApplier.applyParagraphProperty(var1, var2, var4, this);
            // The first par creates the section from the page settings gathered so far.
            // currentShape is then replaced by its copy(), so later page words change that object
            // instead of the one given to addSection.
            if (var1 == Command.par && !this.layoutEngine.hasSection) {
               this.layoutEngine.addSection(this.currentShape, this.section, false);
               this.currentShape = this.currentShape.copy();
               return;
            }

            // For a table paragraph, the open paragraph is passed to ContentBuilder2 and
            // currentParagraph is cleared, so the next content here starts a new ParagraphNode.
            if (var1 == Command.intbl) {
               if (!this.layoutEngine.hasSection) {
                  this.layoutEngine.addSection(this.currentShape, this.section, false);
               }

               this.listener.pushHandler(new ContentBuilder2(this, var4, this.currentParagraph));
               this.currentParagraph = null;
               return;
            }
         } else {
            if (ActionType.isRunProperty(var1)) {
               FormatApplier.applyRunProperty(var1, var2, var3, var4, this);
               return;
            }

            // A row definition also forces a section and hands control to ContentBuilder2, with no
            // open paragraph.
            if (var1 == Command.trowd) {
               if (!this.layoutEngine.hasSection) {
                  this.layoutEngine.addSection(this.currentShape, this.section, false);
               }

               this.listener.pushHandler(new ContentBuilder2(this, var4, null));
               return;
            }

            // A special character needs a paragraph to hold its run, so one is created if none is
            // open.
            if (ActionType.isSpecialCharacter(var1)) {
               FormatApplier.insertSeparator(var1, var4, this.ensureParagraph(var4), this);
               return;
            }
         }
      } else {
         // Document and section words only update currentShape or the default tab width.
         switch (var1) {
            case deftab:
               // deftab may arrive before defpap, so the defaults object is created here if it is
               // missing; a later defpap replaces it with a new object.
               if (this.defaultParaProps == null) {
                  this.defaultParaProps = new LayoutState();
               }

               this.defaultParaProps.tabWidth = DocxStyleUtils.emuToTwips((long)var2);
               break;
            case pgwsxn:
            case paperw:
               this.currentShape.setPageWidth(DocxStyleUtils.emuToTwips((long)var2));
               break;
            case pghsxn:
            case paperh:
               this.currentShape.setPageHeight(DocxStyleUtils.emuToTwips((long)var2));
               break;
            case margl:
               this.currentShape.setMarginLeft(DocxStyleUtils.emuToTwips((long)var2));
               break;
            case margr:
               this.currentShape.setMarginRight(DocxStyleUtils.emuToTwips((long)var2));
               // A right margin at or beyond the page width known so far is set to 0. A page width
               // given after margr does not trigger this check again.
               if (this.currentShape.getMarginRight() >= this.currentShape.getPageWidth()) {
                  this.currentShape.setMarginRight(0.0F);
               }
               break;
            case margt:
               this.currentShape.setMarginTop(DocxStyleUtils.emuToTwips((long)var2));
               break;
            case margb:
               this.currentShape.setMarginBottom(DocxStyleUtils.emuToTwips((long)var2));
               break;
            case gutter:
               this.currentShape.gutter = DocxStyleUtils.emuToTwips((long)var2);
               break;
            default:
               break;
         }
      }

   }

   @Override
   public final void setContainer(ParseState var1) {
      // Ends the current paragraph. Run properties reset to a copy of the defchp defaults, the
      // finished paragraph is queued as a Marker, and a new ParagraphNode starts with the state's
      // paragraph properties.
      var1.copyRunProps(this.defaultRunProps);
      ParagraphNode var2 = this.currentParagraph;
      if (var2 != null) {
         Marker var3 = new Marker(var2);
         var3.setOffset(this.zOrder--);
         this.output.addItem(var3);
      }

      this.currentParagraph = new ParagraphNode(var1.getParagraphProps());
      ParagraphLayout var4 = new ParagraphLayout(this.session, var1.getParagraphProps());
      this.currentParagraph.setDelegate(var4);
      this.contentWritten = true;
      // Layout is flushed after every 20 new elements.
      if (this.output.getItemCount(0, null) - this.lastFlushOffset >= 20) {
         // The count is measured from lastFlushOffset. For example, with 40 items at the last
         // flush, the next flush happens once 60 are present.
         this.layoutEngine.pushElement(null);
         this.lastFlushOffset = this.output.getItemCount(0, null);
      }

   }

   @Override
   public final void addDrawing(BlockElement var1, ParseState var2) {
      // Acts only for a ParagraphNode with a non-null state. It pushes a copy of that state, emits
      // the given paragraph as a Marker, then opens a new paragraph from the state's paragraph
      // properties, with the same 20-item flush rule as setContainer.
      if (var1 instanceof ParagraphNode && var2 != null) {
         this.stateStack.push(var2.copy());
         this.currentParagraph = (ParagraphNode)var1;
         Marker var3 = new Marker(this.currentParagraph);
         var3.setOffset(this.zOrder--);
         this.output.addItem(var3);
         // Resets run properties on the state that was passed in, not on the copy just pushed.
         var2.copyRunProps(this.defaultRunProps);
         this.currentParagraph = new ParagraphNode(var2.getParagraphProps());
         ParagraphLayout var4 = new ParagraphLayout(this.session, var2.getParagraphProps());
         this.currentParagraph.setDelegate(var4);
         this.contentWritten = true;
         if (this.output.getItemCount(0, null) - this.lastFlushOffset >= 20) {
            this.layoutEngine.pushElement(null);
            this.lastFlushOffset = this.output.getItemCount(0, null);
         }

      }
   }

   @Override
   public final ArrayList getChildren() {
      // Returns the live list. FormatApplier indexes into it for colors and underline colors, so the
      // order of addPendingId calls fixes those indices.
      return this.pendingIds;
   }

   @Override
   public final LayoutState getLayout() {
      // Returns the defpap or deftab defaults, or null if neither has been seen; pard copies from
      // this value.
      return this.defaultParaProps;
   }

   @Override
   public final ParaStyle getStyles() {
      // Null until defchp arrives; setContainer copies run properties from it.
      return this.defaultRunProps;
   }

   @Override
   public final Context getDocument() {
      return this.session;
   }
}
