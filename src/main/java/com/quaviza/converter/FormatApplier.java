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
import com.quaviza.parse.constants.ActionType;
import com.quaviza.run.TextRun;
import com.quaviza.chart.core.DocumentShape;

import java.util.ArrayList;

/**
 * The static methods apply paragraph, run and special-character actions to a ParseState. An
 * instance holds header, footer and style shapes plus an ImageConverter.
 */
public class FormatApplier {
   private DocumentShape footer = null;
   private DocumentShape header = null;
   private DocumentShape titleStyle = null;
   private DocumentShape listStyle = null;
   private DocumentShape tableStyle = null;
   public RelativeBounds canvas = null;
   public DocElement sectionInfo = null;
   public Renderer settings = null;
   private String startMarker = "l";
   private String endMarker = "b";
   private ImageConverter resultBuilder;

   public FormatApplier() {
      this.resultBuilder = new ImageConverter();
   }

   /**
    * Edits the state's paragraph props in place. Several cases set a value and then fall through
    * to a bare return. Listed cases that do nothing are ignored on purpose.
    */
   public static void applyParagraphProperty(ActionType var0, int var1, ParseState var2, DocumentContext var3) {
      // Font size used when the paragraph's run style has none.
      float var4 = 13.3333F;
      switch (var0) {
         case tP:
            // Resets paragraph formatting to a copy of the context's default paragraph props.
            var2.copyParagraphProps(var3.getLayout());
            var2.setFlagged(false);
            return;
         case tN:
            // The paragraph is closed first, so the new paragraph node is built with the props in
            // force. The state then gets a copy, so later paragraph commands change that copy and
            // not the object the node was created with.
            var3.setContainer(var2);
            var2.copyParagraphProps(var2.getParagraphProps());
            return;
         case lR:
            var2.setFlagged(true);
         case BA:
         case lG:
            return;
         case xP:
            var2.getParagraphProps().alignment = 3;
         case lV:
         case mc:
         case md:
         case mu:
         case sx:
         case sO:
         case Hf:
         case tG:
         case tJ:
         case zK:
         case yY:
         case HM:
         case FI:
         case FH:
         case FK:
         case FJ:
         case Fp:
         case Fo:
         case Ft:
         case Fs:
         case FM:
         case FL:
         case FO:
         case FN:
            return;
         case xR:
            var2.getParagraphProps().alignment = 4;
            return;
         case xT:
            var2.getParagraphProps().alignment = 1;
            return;
         case xV:
            var2.getParagraphProps().alignment = 2;
            return;
         case xQ:
            var2.getParagraphProps().alignment = 5;
            return;
         case mO:
            var2.getParagraphProps().indents.left = DocxStyleUtils.longToTwips(var1);
         case xS:
         case xW:
         case io:
         case it:
         case ip:
         case iv:
         case iw:
         case is:
            return;
         case nb:
            // The start indent goes to the left side in left-to-right directions and to the right
            // side in right-to-left directions. Any other direction leaves the indents unchanged.
            var4 = DocxStyleUtils.longToTwips(var1);
            LayoutState var6 = var2.getParagraphProps();
            if (var6.textDirection != TextDirection.lr && var6.textDirection != TextDirection.lrV) {
               if (var6.textDirection == TextDirection.rl || var6.textDirection == TextDirection.rlV) {
                  var6.indents.right = var4;
               }
            } else {
               var6.indents.left = var4;
            }
            break;
         case fn:
            // The value is scaled by the run font size, falling back to 13.3333 when the run style
            // has no props, giving hundredthsToUnits(value) × font size.
            float var7 = 13.3333F;
            LayoutState var5 = var2.getParagraphProps();
            if (var5.runStyle.props != null) {
               var7 = var5.runStyle.props.fontSize;
            }

            if (var5.textDirection != TextDirection.lr && var5.textDirection != TextDirection.lrV) {
               if (var5.textDirection == TextDirection.rl || var5.textDirection == TextDirection.rlV) {
                  var5.indents.right = DocxStyleUtils.hundredthsToUnits(var1) * var7;
               }
            } else {
               // The raw value is stored as firstLineType only in the left-to-right branch.
               var5.indents.firstLineType = var1;
               var5.indents.left = DocxStyleUtils.hundredthsToUnits(var1) * var7;
            }
            break;
         case yC:
            var2.getParagraphProps().indents.right = DocxStyleUtils.longToTwips(var1);
            return;
         case yD:
            // The end indent mirrors the start-indent case with the sides swapped.
            var4 = DocxStyleUtils.longToTwips(var1);
            LayoutState var8 = var2.getParagraphProps();
            if (var8.textDirection != TextDirection.lr && var8.textDirection != TextDirection.lrV) {
               if (var8.textDirection == TextDirection.rl || var8.textDirection == TextDirection.rlV) {
                  var8.indents.left = var4;
               }
            } else {
               var8.indents.right = var4;
            }
            break;
         case fo:
            var4 = 13.3333F;
            // Same font-size scaling as the case above, with the sides chosen by text direction.
            LayoutState var9 = var2.getParagraphProps();
            if (var9.runStyle.props != null) {
               var4 = var9.runStyle.props.fontSize;
            }

            if (var9.textDirection != TextDirection.lr && var9.textDirection != TextDirection.lrV) {
               if (var9.textDirection == TextDirection.rl || var9.textDirection == TextDirection.rlV) {
                  var9.indents.firstLineType = var1;
                  var9.indents.left = DocxStyleUtils.hundredthsToUnits(var1) * var4;
               }
            } else {
               var9.indents.right = DocxStyleUtils.hundredthsToUnits(var1) * var4;
            }
            break;
         case A:
            var2.getParagraphProps().keepLines = true;
            return;
         case lN:
            var2.getParagraphProps().keepNext = true;
            return;
         case yU:
            var2.getParagraphProps().textDirection = TextDirection.rl;
         case zC:
         case yZ:
         case zE:
         case za:
         case nd:
         case nc:
         case Bf:
         case Bh:
         case sF:
         case fa:
         case BX:
         case xp:
         case xr:
            return;
         case nR:
            var2.getParagraphProps().textDirection = TextDirection.lr;
      }

   }

   /**
    * For toggles, when a parameter is present (var2), 0 turns the property off and any other value
    * turns it on. Without a parameter it is turned on.
    */
   public static void applyRunProperty(ActionType var0, int var1, boolean var2, ParseState var3, DocumentContext var4) {
      boolean var5 = false;
      switch (var0) {
         case aV:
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

            var10.props.bold = var5;
         case cD:
         case cF:
         case cJ:
            return;
         case cM:
            // The parameter indexes the context's children list. An index out of range throws, as
            // does an element that is not an Integer.
            var3.getRunProps().props.color = (Integer)var4.getChildren().get(var1);
         case cR:
         case ff:
         case cP:
            return;
         case kf:
            var3.getRunProps().props.fontSize = DocxStyleUtils.halfPointsToPixels(var1);
         case kV:
         case kW:
         case la:
         case fV:
         case ia:
         case ik:
         case il:
         case jm:
         case in:
            return;
         case lH:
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

            var6.props.italic = var7;
            return;
         case Gi:
            var3.getRunProps().props.highlight = (Integer)var4.getChildren().get(var1);
         case lM:
         case me:
         case mm:
         case mn:
         case ml:
         case mo:
         case nO:
         case sC:
         case sH:
         case sE:
         case yQ:
         case tF:
         case zL:
         case AA:
         case BI:
         case BJ:
         case BW:
         case Cb:
            return;
         case Gh:
         case Gj:
         case Gk:
         case Gl:
         case Gm:
         case Gn:
         case Gp:
         case Gq:
         case Gr:
         case Gs:
         case Gt:
         case Gu:
         case Gv:
         case Gw:
         case Gx:
         case Gy:
         case Gz:
         case GA:
            // Every one of these underline variants maps to a single underline.
            var3.getRunProps().props.underlineStyle = "single";
            return;
      }
   }

   public static void insertSeparator(ActionType var0, ParseState var1, BlockElement var2, DocumentContext var3) {
      // Nothing happens if any argument is null or the block is not a ParagraphNode. A missing
      // layout delegate is created before adding runs.
      if (var0 != null && var1 != null && var2 != null) {
         if (var2 instanceof ParagraphNode) {
            ParagraphNode var4 = (ParagraphNode)var2;
            ParagraphLayout var5 = var2.getDelegate();
            if (var5 == null) {
               var5 = new ParagraphLayout(var3.getDocument(), var2.getProperties());
               var4.setDelegate(var5);
            }

            switch (var0) {
               case mP:
               case tI:
                  TextRun var6 = new TextRun();
                  var6.plainText = false;
                  // tI gives run type 2 with lineCount 1. mP gives type 1, lineCount 3 and the
                  // text "\n".
                  var6.setType(1);
                  var4.lineCount = 3;
                  if (var0 == ActionType.tI) {
                     var6.setType(2);
                     var4.lineCount = 1;
                  } else if (var0 == ActionType.eW) {
                     var6.setType(3);
                     var4.lineCount = 2;
                  } else {
                     var6.setText("\n");
                  }

                  var5.addRun(var6);
                  // After a break run, the paragraph is closed, so the content that follows starts
                  // a new paragraph.
                  var3.setContainer(var1);
                  return;
               case Cf:
                  // A tab run is added without closing the paragraph.
                  TextRun var7 = new TextRun("\t");
                  var7.plainText = false;
                  var7.setType(5);
                  var5.addRun(var7);
                  return;
               default:
            }
         }
      }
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
      this.resultBuilder.putEntry(var1.getTitle(), var1);
   }

   public ImageConverter getResultBuilder() {
      return this.resultBuilder;
   }

   public ArrayList getEntries() {
      return this.resultBuilder.buildRenderList();
   }

   /**
    * Calls prepare before assigning views. The header view goes to secondaryView and the footer
    * view to primaryView, and each is set only when present.
    */
   public void syncHeaderFooter() {
      this.resultBuilder.prepare();
      if (this.header != null) {
         this.resultBuilder.secondaryView = this.header.getView();
      }

      if (this.footer != null) {
         this.resultBuilder.primaryView = this.footer.getView();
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
