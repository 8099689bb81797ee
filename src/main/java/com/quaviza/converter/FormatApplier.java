/*
 * Translates RTF control words into formatting. The static methods are called from
 * ContentBuilder.applyProperty with the top ParseState; they write paragraph properties, run
 * properties, or break and tab runs, and call back into the DocumentContext for defaults, the
 * getChildren list and paragraph closing. A command that no switch lists, or that is listed only
 * to return, leaves the state unchanged. The instance side holds header, footer, title, list and
 * table styles plus an ImageConverter that collects Series entries; syncHeaderFooter copies the
 * header and footer renderers into it after prepare().
 */
package com.quaviza.converter;

import com.quaviza.chart.data.Series;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.TextDirection;
import com.quaviza.model.ole.ImageConverter;
import com.quaviza.convert.layout.RelativeBounds;
import com.rtfparserkit.rtf.Command;
import com.quaviza.run.TextRun;
import com.quaviza.chart.core.DocumentShape;

import java.util.ArrayList;

public class FormatApplier {
   private DocumentShape footer = null;
   private DocumentShape header = null;
   private DocumentShape titleStyle = null;
   private DocumentShape listStyle = null;
   private DocumentShape tableStyle = null;
   public RelativeBounds canvas = null;
   public com.quaviza.transform.AbstractTransform shape = null;
   public DocElement sectionInfo = null;
   public Renderer settings = null;
   private String startMarker = "l";
   private String endMarker = "b";
   private ImageConverter resultBuilder;

   public FormatApplier() {
      this.resultBuilder = new ImageConverter();
   }

   /**
    * var1 is the control word's parameter and var2 is the state at the top of the stack.
    */
   public static void applyParagraphProperty(Command var0, int var1, ParseState var2, DocumentContext var3) {
      // Font size used when the paragraph's run style has none.
      float var4 = 13.3333F;
      switch (var0) {
         case pard:
            // pard restarts from the document's default paragraph properties and clears the table
            // flag.
            var2.copyParagraphProps(var3.getLayout());
            var2.setFlagged(false);
            return;
         case par:
            // Closes the paragraph through the context first, then swaps in a copy of the
            // paragraph properties, so later words do not change the object the new paragraph was
            // built with.
            var3.setContainer(var2);
            var2.copyParagraphProps(var2.getParagraphProps());
            return;
         case intbl:
            // Marks the state as inside a table, then falls into the cases that return.
            var2.setFlagged(true);
         case spv:
         case hyphpar:
            return;
         case qc:
            // Alignment codes used here are ql 1, qr 2, qc 3, qj 4 and qd 5. qc falls through to
            // the return below.
            var2.getParagraphProps().alignment = 3;
         case itap:
         case keep:
         case keepn:
         case level:
         case noline:
         case nowidctlpar:
         case widctlpar:
         case outlinelevelN:
         case pagebb:
         case sbys:
         case s:
         case yts:
         case tscfirstrow:
         case tscfirstcol:
         case tsclastrow:
         case tsclastcol:
         case tscbandhorzodd:
         case tscbandhorzeven:
         case tscbandvertodd:
         case tscbandverteven:
         case tscnwcell:
         case tscnecell:
         case tscswcell:
         case tscsecell:
            return;
         case qj:
            var2.getParagraphProps().alignment = 4;
            return;
         case ql:
            var2.getParagraphProps().alignment = 1;
            return;
         case qr:
            var2.getParagraphProps().alignment = 2;
            return;
         case qd:
            var2.getParagraphProps().alignment = 5;
            return;
         case li:
            // li sets the left indent directly, with no direction check, then falls into the
            // return.
            var2.getParagraphProps().paragraphFormat.leftIndent = DocxStyleUtils.longToTwips(var1);
         case qk:
         case qt:
         case faauto:
         case fahang:
         case facenter:
         case faroman:
         case favar:
         case fafixed:
            return;
         case lin:
            // lin goes to leftIndent for lr or lrV and to rightIndent for rl or rlV, and rin does
            // the reverse. Any other direction changes neither indent.
            var4 = DocxStyleUtils.longToTwips(var1);
            LayoutState var6 = var2.getParagraphProps();
            if (var6.textDirection != TextDirection.lr && var6.textDirection != TextDirection.lrV) {
               if (var6.textDirection == TextDirection.rl || var6.textDirection == TextDirection.rlV) {
                  var6.paragraphFormat.rightIndent = var4;
               }
            } else {
               var6.paragraphFormat.leftIndent = var4;
            }
            break;
         case culi:
            // Character-unit indent: the result of hundredthsToUnits is multiplied by the run font
            // size. A factor of 1.5 with size 16 gives 24; with no run style, the 13.3333 fallback
            // gives about 20.
            float var7 = 13.3333F;
            LayoutState var5 = var2.getParagraphProps();
            if (var5.paraStyle.runProps != null) {
               var7 = var5.paraStyle.runProps.size;
            }

            if (var5.textDirection != TextDirection.lr && var5.textDirection != TextDirection.lrV) {
               if (var5.textDirection == TextDirection.rl || var5.textDirection == TextDirection.rlV) {
                  var5.paragraphFormat.rightIndent = DocxStyleUtils.hundredthsToUnits(var1) * var7;
               }
            } else {
               // The raw value is stored as leftChars only in the left-to-right branch.
               var5.paragraphFormat.leftChars = var1;
               var5.paragraphFormat.leftIndent = DocxStyleUtils.hundredthsToUnits(var1) * var7;
            }
            break;
         case ri:
            var2.getParagraphProps().paragraphFormat.rightIndent = DocxStyleUtils.longToTwips(var1);
            return;
         case rin:
            var4 = DocxStyleUtils.longToTwips(var1);
            LayoutState var8 = var2.getParagraphProps();
            if (var8.textDirection != TextDirection.lr && var8.textDirection != TextDirection.lrV) {
               if (var8.textDirection == TextDirection.rl || var8.textDirection == TextDirection.rlV) {
                  var8.paragraphFormat.leftIndent = var4;
               }
            } else {
               var8.paragraphFormat.rightIndent = var4;
            }
            break;
         case curi:
            var4 = 13.3333F;
            // curi matches culi with the sides swapped; here it is the rl branch that records
            // leftChars.
            LayoutState var9 = var2.getParagraphProps();
            if (var9.paraStyle.runProps != null) {
               var4 = var9.paraStyle.runProps.size;
            }

            if (var9.textDirection != TextDirection.lr && var9.textDirection != TextDirection.lrV) {
               if (var9.textDirection == TextDirection.rl || var9.textDirection == TextDirection.rlV) {
                  var9.paragraphFormat.leftChars = var1;
                  var9.paragraphFormat.leftIndent = DocxStyleUtils.hundredthsToUnits(var1) * var4;
               }
            } else {
               var9.paragraphFormat.rightIndent = DocxStyleUtils.hundredthsToUnits(var1) * var4;
            }
            break;
         case adjustright:
            var2.getParagraphProps().adjustRightInd = true;
            return;
         case indmirror:
            var2.getParagraphProps().mirrorIndents = true;
            return;
         case rtlpar:
            // rtlpar switches the direction to rl and falls through to the return, so indents set
            // afterwards by lin or rin go to the opposite side.
            var2.getParagraphProps().textDirection = TextDirection.rl;
         case sb:
         case sa:
         case sbauto:
         case saauto:
         case lisb:
         case lisa:
         case sl:
         case slmult:
         case nosnaplinegrid:
         case contextualspace:
         case subdocumentN:
         case prauth:
         case prdate:
            return;
         case ltrpar:
            // ltrpar is the last case, so it needs no return.
            var2.getParagraphProps().textDirection = TextDirection.lr;
      }

   }

   /**
    * var1 is the parameter and var2 says whether to read it. For b and i, a read value of 0 means
    * off, and any other value, or no parameter, means on: b0 clears bold, while b or b1 sets it.
    */
   public static void applyRunProperty(Command var0, int var1, boolean var2, ParseState var3, DocumentContext var4) {
      boolean var5 = false;
      switch (var0) {
         case b:
            ParaStyle var10 = var3.getRunProps();
            if (var2) {
               if (var1 == 0) {
                  var5 = false;
               } else {
                  var5 = true;
               }
            } else {
               var5 = true;
            }

            var10.runProps.bold = var5;
         case caps:
         case cb:
         case cchsN:
            return;
         case cf:
            // cf and ulc look up their parameter in getChildren(). With ContentBuilder that list
            // is pendingIds, and an index past its end throws IndexOutOfBoundsException.
            var3.getRunProps().runProps.color = (Integer)var4.getChildren().get(var1);
         case charscalex:
         case cs:
         case cgrid:
            return;
         case fs:
            // fs gives half-points, which halfPointsToPixels converts before they are stored as
            // the size.
            var3.getRunProps().runProps.size = DocxStyleUtils.halfPointsToPixels(var1);
         case g:
         case gcw:
         case gridtbl:
         case dn:
         case embo:
         case expnd:
         case expndtwN:
         case fittext:
         case f:
            return;
         case i:
            ParaStyle var6 = var3.getRunProps();
            boolean var7;
            if (var2) {
               if (var1 == 0) {
                  var7 = false;
               } else {
                  var7 = true;
               }
            } else {
               var7 = true;
            }

            var6.runProps.italic = var7;
            return;
         case ulc:
            var3.getRunProps().runProps.underlineColor = (Integer)var4.getChildren().get(var1);
         case impr:
         case kerningN:
         case langfe:
         case langfenp:
         case lang:
         case langnp:
         case ltrch:
         case noproof:
         case nosupersub:
         case nosectexpand:
         case rtlch:
         case outl:
         case scaps:
         case shad:
         case strike:
         case striked:
         case sub:
         case supercmd:
            return;
         case ulnone:
            // ulnone clears the underline field to null rather than storing a style name.
            var3.getRunProps().runProps.underline = null;
            return;
         case ul:
            // ul0 clears the underline the same way ulnone does; ul with any other value falls
            // into the shared case below.
            if (var2 && var1 == 0) {
               var3.getRunProps().runProps.underline = null;
               return;
            }
         case uld:
         case uldash:
         case uldashd:
         case uldashdd:
         case uldb:
         case ulhwave:
         case ulldash:
         case ulth:
         case ulthd:
         case ulthdash:
         case ulthdashd:
         case ulthdashdd:
         case ulthldash:
         case ululdbwave:
         case ulw:
         case ulwave:
            // Every one of these underline variants maps to a single underline, except ul with a zero parameter.
            var3.getRunProps().runProps.underline = "single";
            return;
      }
   }

   public static void insertSeparator(Command var0, ParseState var1, BlockElement var2, DocumentContext var3) {
      // Does nothing unless all three arguments are non-null and the block is a ParagraphNode. A
      // ParagraphLayout is created first if the paragraph has none.
      if (var0 != null && var1 != null && var2 != null) {
         if (var2 instanceof ParagraphNode) {
            ParagraphNode var4 = (ParagraphNode)var2;
            ParagraphLayout var5 = var2.getContentInfo();
            if (var5 == null) {
               var5 = new ParagraphLayout(var3.getDocument(), var2.getStyleState());
               var4.setDelegate(var5);
            }

            switch (var0) {
               case line:
               case page:
                  TextRun var6 = new TextRun();
                  var6.isWrappable = false;
                  // \page gives run type 2 with breakKind 1. \line gives type 1, breakKind 3 and the
                  // text "\n".
                  var6.setType(1);
                  var4.breakKind = 3;
                  if (var0 == Command.page) {
                     var6.setType(2);
                     var4.breakKind = 1;
                  } else if (var0 == Command.column) {
                     var6.setType(3);
                     var4.breakKind = 2;
                  } else {
                     var6.setText("\n");
                  }

                  var5.addRun(var6);
                  // After the break run is added, the context's setContainer closes the paragraph,
                  // so both line and page end the current ParagraphNode.
                  var3.setContainer(var1);
                  return;
               case tab:
                  // A tab adds a non-wrappable run of type 5 and leaves the paragraph open.
                  TextRun var7 = new TextRun("\t");
                  var7.isWrappable = false;
                  var7.setType(5);
                  var5.addRun(var7);
                  return;
               default:
            }
         }
      }
   }

   public com.quaviza.transform.AbstractTransform getShape() {
      return this.shape;
   }

   public void setListStyle(DocumentShape var1) {
      this.listStyle = var1;
   }

   public DocumentShape getListStyle() {
      return this.listStyle;
   }

   public void setTableStyle(DocumentShape var1) {
      this.tableStyle = var1;
   }

   public DocumentShape getTableStyle() {
      return this.tableStyle;
   }

   public void setFooter(DocumentShape var1) {
      this.footer = var1;
   }

   public DocumentShape getFooter() {
      return this.footer;
   }

   public void setHeader(DocumentShape var1) {
      this.header = var1;
   }

   public DocumentShape getHeader() {
      return this.header;
   }

   public void setTitleStyle(DocumentShape var1) {
      this.titleStyle = var1;
   }

   public DocumentShape getTitleStyle() {
      return this.titleStyle;
   }

   public void addEntry(Series var1) {
      // Entries are keyed by the series title.
      this.resultBuilder.putEntry(var1.getTitle(), var1);
   }

   public ImageConverter getResultBuilder() {
      return this.resultBuilder;
   }

   public ArrayList getEntries() {
      return this.resultBuilder.buildRenderList();
   }

   public void syncHeaderFooter() {
      // prepare() runs before the views are assigned; a null header or footer leaves the matching
      // view as prepare() left it.
      this.resultBuilder.prepare();
      if (this.header != null) {
         this.resultBuilder.secondaryView = this.header.getRenderer();
      }

      if (this.footer != null) {
         this.resultBuilder.primaryView = this.footer.getRenderer();
      }

   }

   public String getStartMarker() {
      return this.startMarker;
   }

   public String getEndMarker() {
      return this.endMarker;
   }

   public void setStartMarker(String var1) {
      this.startMarker = var1;
   }

   public void setEndMarker(String var1) {
      this.endMarker = var1;
   }

   public String getPageTitle() {
      return this.resultBuilder.getFirstShapeName();
   }
}
