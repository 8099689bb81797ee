package com.quaviza.synedor.drawing2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import com.quaviza.comath.expr.MathBox;
import com.quaviza.comath.expr.MathExpression;
import com.quaviza.comath.render.FormulaRenderer;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.docx2html.model.shape.ShapeStyle;
import com.quaviza.synedor.docx2html.model.shape2.VmlConnectorNode;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.document.nodes.AlternateNode;
import com.quaviza.synedor.document.nodes.HyperlinkNode;
import com.quaviza.synedor.document.nodes.ObjectNode;
import com.quaviza.synedor.layout2.FieldProcessor;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.synedor.layout2.PositionSpec;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.dom.Element;
import com.quaviza.dom.ElementFactory;
import com.quaviza.dom.ElementNode;
import com.quaviza.run.DateRun;
import com.quaviza.run.FieldCharRun;
import com.quaviza.run.HiddenRun;
import com.quaviza.run.PlaceholderRun;
import com.quaviza.run.RubyRun;
import com.quaviza.run.TextRun;
import com.quaviza.drawing3.BoxSize;
import com.quaviza.shapes.DrawingShape;
import com.quaviza.drawing3.GroupShape;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.drawing3.ShapeTransform;
import com.quaviza.layout.DateStyle;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.RunFonts;
import com.quaviza.render.style.CharKind;
import com.quaviza.xml.NodeTypes;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.DrawableNode;
import com.quaviza.drawing.PictureNode;
import com.quaviza.xml.wordml.RunProperties;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Converts parsed document nodes (runs, fields, breaks, symbols, drawings, shape groups and
 * formulas) into text runs and shapes. Each result is added to the paragraph's ParagraphLayout
 * and, when a wrapper element is given, attached to that element.
 */
public final class DrawingConverter implements EditStateListener, StyleHost
  {
  private DocumentController context;
  
  private boolean converting = false;
  
  private LayoutState paragraphProps = null;
  private TableLayout defaultProps = null;

  private PageLayout resources = null;

  private HashMap basedOnVisited = null;

  private void convertChildren(Element parentElement, ParaStyle indentPropsStack,
    HyperlinkNode node, ParagraphNode hLayout, FieldProcessor itr, boolean styleFlag)
    {

    Element wrapper = null;
    // The wrapper element is created only when the node has a child list. Children that are
    // neither inline groups nor runs are skipped. The FieldProcessor returned by each step is
    // passed on to the next child.
    if(node != null && node.childList != null)
      {
      wrapper = ElementFactory.createChild(parentElement, node.name, node.namespaceUri);
      wrapper.setProperties(node.properties);
      
      Iterator children = node.childList.iterator();
      
      FieldProcessor it2 = itr;
      while (children.hasNext())
        {
        StyleMap child = (StyleMap) children.next();
                  
        if (child != null)
          {
          if (child.type == OoxmlConstants.TYPE_INLINE_GROUP.intValue())
            {
            it2 = convertInlineGroup(indentPropsStack, child, wrapper, it2, node, hLayout, styleFlag);
            }

          if (child.type == OoxmlConstants.TYPE_RUN.intValue())
            {
            it2 = convertRun(wrapper, indentPropsStack, (DrawableNode) child, hLayout, node, it2, styleFlag);
            }
          }
        }
      }
    }

  private void insertFormula(Element para, com.quaviza.comath.fields.omml.Group ol,
    ParagraphNode hLayout)
    {
    if(ol == null)
      {
      return;
      }

    try {

    // The paragraph layout is created on first use, at offset 0 because a formula carries no
    // source offset.
    ParagraphLayout pl = hLayout.getDelegate();
    LayoutState pp = hLayout.getLayoutState();

    if (pl == null)
      {
      pl = new ParagraphLayout(context, pp, 0);
      hLayout.setDelegate(pl);
      }

    MathExpression group = ol.convert();

    // The formula is drawn to a bitmap first, so the image box can take that bitmap's pixel size
    // as its bounds.
    FormulaRenderer formula = new FormulaRenderer(
      (MathBox) group, context);

    formula.buildFormula();

    Bitmap bitmap = formula.getBitmap();

    ImageBox imb = new ImageBox();
    imb.getBounds().width = bitmap.getWidth();
    imb.getBounds().height = bitmap.getHeight();
    imb.content = new PictureRenderer(context);
    imb.content.textDrawable = formula;
    imb.content.hasText = true;

    TextRun run = new TextRun();
    run.setType(6);
    run.setDrawing(imb);
    
    Element.attachFormulaSource(run, ol);
    
    if(para != null)
      {
      para.appendChild(run);
      }
    
    pl.addRun(run);
    }
    catch (Throwable e)
      {
      e.printStackTrace();
      }
    }

  private boolean handleField(DrawableNode run, FieldProcessor s,
    Element parent, ParagraphNode hLayout)
    {
    boolean applyStyle = true;
    
    StyleMap fldChar = run.getChild("fldChar");


    String t = null;
    if(fldChar != null)
      {
      t = fldChar.getAttribute("fldCharType");
      }

    StyleMap fldU = run.getChild("instrText");
    
    // A run counts as a field if it has either a fldChar child or an instrText child. For any
    // other run this returns false, which later lets addPlaceholderIfEmpty add a styled empty run.
    if (fldU != null || t != null)
      {
      FieldCharRun field = new FieldCharRun();
      field.setFieldCharType(t);
      StyleMap instr =
        run.getChild("instrText");

      field.isFieldRun = true;
      if(instr != null && instr.value != null)
        {
        field.setInstrText(instr.value);
        // Instruction text is added to the layout only while a field is already open.
        if(s.hasOpenField())
          {
          ParagraphLayout pl = hLayout.getDelegate();
          pl.addRun(field);
          }
        }

      if(run.getChild("rPr") != null)
        {
        applyRunProperties(field.paraStyle, (RunProperties)run.getChild("rPr"), false);
        }
      
      s.addField(field);
      s.addElement(field);
      
      Element.attachRunSource(field, run);
      // Field runs are marked invisible in the source tree once converted.
      run.visible = false;
      
      if(parent != null)
        {
        parent.appendChild(field);
        
        int children = 0;
        if(parent.hasChildren())
          {
          ElementNode cur = parent.getFirstChild();
          while(cur != null)
            {
            children++;
            cur = cur.getNextSibling();
            }
          }
        
        // Index of the field just appended among the parent's children. With three children the
        // field is last, so the index is 2.
        field.sourceIndex = children - 1;
        }
      
      s.finishField(field.getFieldCharType(), hLayout,
        context);
      }
    else
      {
      applyStyle = false;
      }
    RunProperties rpr = (RunProperties)run.getChild("rPr");
    if (rpr != null)
      {
      // Font size in half-points, 22 when the run does not give one.
      int defaultSize = Integer.parseInt((rpr.getAttribute("sz") != null) 
        ? rpr.getAttribute("sz") : "22");
      s.defaultSize = defaultSize;
      }
    
    return applyStyle;
    }
    
  private static void applyBreak(StyleMap run, TextRun t,
    ParagraphLayout pl, ParagraphNode hLayout, DrawableNode node)
    {
    
    String type = run.getAttribute("type");
    
    t.plainText = false;
    t.setType(1);
    // Break types: page is 1, column is 2, textWrapping is 3, and any other or missing value is 0.
    int brType = 0;
    if (type != null)
      {
      if (type != null)
        {
        if (type.equals("page"))
          {
          brType = 1;
          }
        else if (type.equals("column"))
          {
          brType = 2;
          }
        else if (type.equals("textWrapping"))
          {
          brType = 3;
          }
        }

      hLayout.breakType = brType;
      // Page and column breaks are added as runs of type 2 or 3 with no text. Every other break
      // becomes a newline.
      if (hLayout.breakType == 1 || hLayout.breakType == 2)
        {
        pl.addRun(t);
        t.setType((hLayout.breakType == 1) ? 2 : 3);
        }
      else
        {
        t.setText("\n");
        pl.addRun(t);
        }
      }
    else
      {
      t.setText("\n");
      pl.addRun(t);
      }

    // Hidden rendering
    if (node.isHidden())
      {
      t.paraStyle.runProps.color = Color.RED;
      t.paraStyle.runProps.strike = 1;
      }
    }

  private static void addLineBreak(TextRun run, ParagraphLayout pl)
    {
    run.setText("\n");
    run.plainText = false;
    run.setType(4);
    
    pl.addRun(run);
    }
  
  private void applyText(StyleMap run, TextRun t,
    ParagraphLayout pl)
    {
    String space = run.getAttribute("space");
    
    String xmlspace = run.getProperty("xml:space");
    
    t.setXmlSpace(xmlspace);

    if (run.value != null)
      {
      // check for space=... attribute
      if (space != null && space.equalsIgnoreCase("preserve"))
        {
        t.setText(run.value);
        }
      else
        {
        // Only plain spaces are trimmed, from both ends, so " ab " becomes "ab". If the text is
        // all spaces, p passes k (for "   ", p=3 and k=-1) and the text is kept unchanged.
        String s = run.value;
        int p = 0;
        int k = s.length() - 1;
        if (s.startsWith(" "))
          {
          for (; p < s.length(); p++)
            {
            if (s.charAt(p) != ' ')
              {
              break;
              }
            }
          }
        if (s.endsWith(" "))
          {
          for (; k >= 0; k--)
            {
            if (s.charAt(k) != ' ')
              {
              break;
              }
            }
          }
        if (p <= k)
          {
          s = s.substring(p, k + 1);
          }
        
        t.setText(s);
        }
      }

    pl.addRun(t);
    }
  
  private void applySymbol(StyleMap run, TextRun t,
    ParagraphLayout pl)
    {
    PictureNode symbol =
      (PictureNode)run;
    
    if (symbol != null)
      {
      if (t.paraStyle.runProps.fonts == null)
        {
        t.paraStyle.runProps.fonts = new RunFonts();
        }
      
      String c = symbol.getAttribute("char");
      // An empty char attribute gives no symbol text. The font is still recorded.
      c = !TextUtils.isEmpty(c) ? CharKind.symbolText(c) : null;

      String font = symbol.getAttribute("font");

      t.setType(8);

      t.paraStyle.runProps.fonts.setSymbolFont(font);
      t.setSymbolText(c);
      }
    
    pl.addRun(t);
    }
  
  private static void applyBookmarkName(StyleMap bnode, DateRun d,
    ParagraphLayout pl)
    {
    // A date run without a name is not added to the layout here.
    if (bnode.name != null)
      {
      d.dateField = DateStyle.parse(bnode.name);
      pl.addRun(d);
      }
    }
  
  private FieldProcessor convertRun(Element wrapper,
    ParaStyle indentPropsStack, DrawableNode run, ParagraphNode hLayout,
    HyperlinkNode owner, FieldProcessor itr, boolean styleFlag)
    {
    if (run == null)
      {
      return null;
      }
    
    boolean applyStyle = false;
    
    LayoutState pp = hLayout.getLayoutState();
    ParagraphLayout pl = hLayout.getDelegate();
    
    // The first run of a paragraph creates its layout. A start offset of -1 means not yet set, so
    // it is taken from this run.
    if (pl == null)
      {
      pl = new ParagraphLayout(context, pp, run.getOffset());
      hLayout.setDelegate(pl);
      }
    
    if(pl.getStartOffset() == -1)
      {
      pl.setStartOffset(run.getOffset());
      }

    // Field handling runs before the vanish check below. A vanished run that is a field is still
    // registered with the processor and appended to the wrapper.
    applyStyle = handleField(run, itr, wrapper, hLayout);


    ParaStyle props = new ParaStyle();
    
    // Each run gets its own copy of the paragraph's style, so run properties do not leak into the
    // paragraph or into later runs.
    props.copyFrom(indentPropsStack);

    StyleMap rpr =
      run.getChild("rPr");
    if (rpr != null)
      {
      applyRunProperties(props.runProps, (RunProperties)rpr, styleFlag);
      
      // Vanished runs produce no output at all, not even the empty placeholder run.
      if (props.runProps.vanish)
        {
        return itr;
        }
      }
    
    // Hidden rendering
    if (run.isHidden())
      {
      props.runProps.color = Color.RED;
      props.runProps.strike = 1;
      }
    
    SectionProperties currentSection = resources.getSection(pl.getStartOffset());
    
    if ((run.childList != null) && (!run.childList.isEmpty()))
      {
      // Set after a break, this applies to the text runs that follow it within the same run.
      boolean tableRow = false;
      
      for (Iterator iterator = run.childList.iterator(); iterator.hasNext();)
        {
        StyleMap ftnode = (StyleMap)iterator.next();
        
        TextRun t = null;

        // Inside a hyperlink every child becomes a blue HiddenRun. The date, ruby and footnote
        // branches below are then never taken.
        if (owner != null) 
          {
          t = new HiddenRun();
          ((HiddenRun)t).paraStyle.runProps.hyperlinkColor = Color.BLUE;
          }
        else if (ftnode.type == NodeTypes.TYPE_DATE.intValue())
          {
          t = new DateRun();
          applyBookmarkName(ftnode, (DateRun)t, pl);
          } 
        else if (ftnode.type == NodeTypes.TYPE_RUBY.intValue())
          {
          t = new RubyRun();
          }
        else if(ftnode.name.equalsIgnoreCase("footnoteReference"))
          {
          // Footnote references skip the wrapper, the node linking and the source properties
          // applied to every other child.
          t = new PlaceholderRun();
          ((PlaceholderRun)t).setText
            (getFootnoteText(currentSection));
          
          ((PlaceholderRun)t).paraStyle = props;
          
          pl.addRun(t);
          continue;
          }
        else
          {
          t = new TextRun();
          }

        t.paraStyle = props;

        if(wrapper != null)
          {
          wrapper.appendChild(t);
          }
        
        if(itr.hasCurrent())
          {
          linkRunToNode(t, ftnode, true);
          itr.addElement(t);
          }
        else
          {
          linkRunToNode(t, ftnode, true);
          }
        
        // "br" goes to applyBreak, "cr" becomes a plain line break of type 4, and everything else
        // is dispatched by node type or name.
        if ((ftnode.name == null) || (!ftnode.name.equalsIgnoreCase("br")))
          {
          if ((ftnode.name == null) || (!ftnode.name.equalsIgnoreCase("cr")))
            {
            t.inTableRow = tableRow;
            if (ftnode.type == OoxmlConstants.TYPE_TEXT.intValue()) 
              {
              applyText(ftnode, t, pl);
              } 
            else if (ftnode.type == OoxmlConstants.TYPE_SYMBOL.intValue()) 
              {
              applySymbol(ftnode, t, pl);
              } 
            else if (ftnode.type == OoxmlConstants.TYPE_GRAPHIC_FRAME.intValue()) 
              {
              addGraphicFrame(ftnode, t, pl);
              } 
            else if (ftnode.type == OoxmlConstants.TYPE_DRAWING.intValue()
              || ftnode.type == OoxmlConstants.TYPE_PICTURE.intValue()) 
              {
              
              DrawingShape drawing = convertDrawing(ftnode);
              
              t.setDrawing(drawing);
              pl.addRun(t);
              } 
            else if(ftnode.type == OoxmlConstants.TYPE_OBJECT.intValue())
              {
              convertObject(ftnode, t, pl);
              } 
            else if(ftnode.type == NodeTypes.TYPE_RUBY.intValue())
              {
              convertRuby(ftnode, t, indentPropsStack, hLayout, itr);
              } 
            else if(ftnode.name != null)
              {
              if(ftnode.name.equalsIgnoreCase("tab"))
                {
                // Tabs become a run of type 5 holding a tab character.
                t.setText("\t");
                t.plainText = false;
                t.setType(5);
                pl.addRun(t);
                }
              else if (ftnode.name.equalsIgnoreCase("endnoteReference"))
                {
                t.setText(getEndnoteText(currentSection));
                pl.addRun(t);
                }
              }
            }
           else
            {
            addLineBreak(t, pl);
            }
           }
        else
          {
          applyBreak(ftnode, t, pl, hLayout, run);
          tableRow = hLayout.isTableRow();
          }

        // Every child run receives the properties of the enclosing run, not those of its own node.
        t.setSourceProperties(run.properties);
        }
      }
    
    addPlaceholderIfEmpty(wrapper, pl, run, applyStyle);
    hLayout.setDelegate(pl);
    return itr;
    }

  private void addPlaceholderIfEmpty(Element wrapper, ParagraphLayout pl,
    DrawableNode run, boolean applyStyle)
    {
    // A run with no children still contributes one empty styled text run, unless handleField
    // treated it as a field.
    if ((run.childList == null) || (run.childList.isEmpty()))
      {
      TextRun t = new TextRun("");

      if(!applyStyle)
        {
        applyRunStyle(t, run);
        pl.addRun(t);
        if(wrapper != null)
          {
          wrapper.appendChild(t);
          }
        }
      }
    }

  private DrawingShape convertObject(StyleMap object, TextRun t,
    ParagraphLayout pl)
    {
    if(object == null)
      {
      return null;
      }
    
    ObjectNode objectNode =
      (ObjectNode)object;
    
    // Only the first child that is an alternate node or named Choice is used. Later children are
    // ignored.
    if(objectNode.childList != null)
      {
      for (Iterator iterator = objectNode.childList.iterator(); iterator.hasNext();)
        {
        StyleMap node = (StyleMap)iterator.next();
        
        if(node.type == OoxmlConstants.TYPE_ALTERNATE.intValue())
          {
          return convertAlternate(node);
          }
        else if(node.name.equalsIgnoreCase("Choice"))
          {
          return convertChoice(node, t, pl);
          }
        }
      }
    
    return null;
    }

  private DrawingShape convertChoice(StyleMap choice, TextRun t,
    ParagraphLayout pl)
    {
    if(choice == null)
      {
      return null;
      }
    
    if(choice.childList != null)
      {
      for (Iterator iterator = choice.childList.iterator(); iterator.hasNext();)
        {
        StyleMap node = (StyleMap)iterator.next();
        // Graphic frames are added straight to the layout, so this always returns null.
        if(node.type == OoxmlConstants.TYPE_GRAPHIC_FRAME.intValue())
          {
          addGraphicFrame(node, t, pl);
          }
        }
      }
    
    return null;
    }
  
  private DrawingShape convertAlternate(StyleMap alternate)
    {
    if(alternate == null)
      {
      return null;
      }
    
    AlternateNode alternateNode =
      (AlternateNode)alternate;
    
    if(alternateNode.childList != null)
      {
      for (Iterator iterator = alternateNode.childList.iterator(); iterator.hasNext();)
        {
        StyleMap node = (StyleMap)iterator.next();

        if(node.type == OoxmlConstants.TYPE_DRAWING.intValue())
          {
          return convertDrawing(node);
          }
        }
      }
    
    return null;
    }

  private DrawingShape convertDrawing(StyleMap drawing)
    {
    if (drawing == null || drawing.childList == null)
      {
      return null;
      }

    // Only the first shape or group child is converted.
    for (Iterator iterator = drawing.childList.iterator(); iterator.hasNext();)
      {
      StyleMap node = (StyleMap)iterator.next();
      
      if (node.type == OoxmlConstants.TYPE_SHAPE.intValue())
        {
        DrawingShape shape = buildShape(node, null);
        return shape;
        }
      else if (node.type == OoxmlConstants.TYPE_GROUP.intValue())
        {
        GroupShape group = convertShape(node, null);
        return group;
        }
      }
    
    return null;
    }

  private GroupShape convertShape(StyleMap value, ShapeTransform transform)
    {
    if(value == null || value.childList == null)
      {
      return null;
      }
    
    // The child transform inherits only the parent's scale. Offsets come from this group's own
    // bounds below.
    ShapeTransform ct = new ShapeTransform();
    if (transform != null)
      {
      ct.scaleX = transform.scaleX;
      ct.scaleY = transform.scaleY;
      }
    
    VmlConnectorNode groupNode = (VmlConnectorNode)value;
    ShapeStyle sh = new ShapeStyle(groupNode);
    
    GroupShape shape = new GroupShape();
    
    String vis = value.getAttribute("visibility");
    if (!TextUtils.isEmpty(vis) && vis.equalsIgnoreCase("hidden"))
      {
      shape.setHidden(true);
      }

    // Only the outermost group, called without a transform, gets an anchor position. Nested groups
    // are placed inside their parent.
    if (transform == null)
      {
      PositionSpec position = parseAnchorSettings(value);
      shape.setPosition(position);
      }

    // Canvas groups convert their coordinate space differently.
    if (sh.editAs != null && sh.editAs.equalsIgnoreCase("canvas"))
      {
      // Marks a canvas group. computeShapeBounds then converts the coordinate origin and size with
      // doubleEmuToPixels instead of coordToPixels.
      ct.hidden = true;
      }
    
    BoxSize spec = computeShapeBounds(sh, ct, transform != null);
    // With no bounds (zero width or height), children use the parent's scale and the default
    // offsets of a new ShapeTransform.
    if (spec != null)
      {
      shape.setBounds(spec);
      ct.offsetX = spec.pivotX;
      ct.offsetY = spec.pivotY;
      // Scales multiply down the group hierarchy. A group scaled 0.5 inside one scaled 2 gives its
      // children a scale of 1.
      ct.scaleX *= spec.scaleX;
      ct.scaleY *= spec.scaleY;

      }
    
    for (Iterator iterator = value.childList.iterator(); iterator.hasNext();)
      {
      StyleMap node = (StyleMap)iterator.next();
      
      if (node.type == OoxmlConstants.TYPE_SHAPE.intValue())
        {
        DrawingShape shape2 = buildShape(node, ct);
        shape.addChild(shape2);
        }
      else if (node.type == OoxmlConstants.TYPE_GROUP.intValue())
        {
        DrawingShape shape2 = convertShape(node, ct);
        shape.addChild(shape2);
        }
      }
    
    shape.setSourceOffset(value.getOffset());
    
    return shape;
    }

  private static BoxSize computeShapeBounds(ShapeStyle style,
    ShapeTransform current, boolean nested)
    {
    float shapeScaleX = current.scaleX;
    float shapeScaleY = current.scaleY;
    
    // Nested shapes are placed by their offset inside the group.
    int x = style.getLeft();
    int y = style.getTop();
    
    if (nested)
      {
      x = style.offsetX;
      y = style.offsetY;
      }
    
    int width = style.getWidth();
    int height = style.getHeight();
    
    boolean flipY = style.isFlipY();
    boolean flipX = style.isFlipX();

    // The raw rotation is divided by 60000, so 5400000 becomes 90.0.
    float rotation = style.getRotation() / 60000.0f;
    
    // zero width/height means no box defined.
    if (width == 0 || height == 0)
      {
      return null;
      }
    
    float twipsX = DocxStyleUtils.longToTwips(x);
    float twipsY = DocxStyleUtils.longToTwips(y);
    float twipsWidth = DocxStyleUtils.longToTwips(width);
    float twipsHeight = DocxStyleUtils.longToTwips(height);
    
    BoxSize spec = new BoxSize();
    spec.x = (twipsX * shapeScaleX);
    spec.y = (twipsY * shapeScaleY);
    spec.width = (twipsWidth * shapeScaleX);
    spec.height = (twipsHeight * shapeScaleY);
    spec.flipX = flipX;
    spec.flipY = flipY;
    spec.rotation = rotation;
    
    // The scale maps the coordinate size onto the box size. A box 2000 wide over a coordinate
    // width of 1000 gives a scale of 2.
    if (current.hidden)
      {
      spec.pivotX = (DocxStyleUtils.doubleEmuToPixels(style.coordOriginX) * shapeScaleX);
      spec.pivotY = (DocxStyleUtils.doubleEmuToPixels(style.coordOriginY) * shapeScaleY);
      
      float pixelWidth = DocxStyleUtils.doubleEmuToPixels(style.coordWidth);
      // A zero or near-zero divisor leaves the scale as BoxSize initialised it.
      if (pixelWidth != 0 && twipsWidth != 0)
        {
        if (Math.abs(pixelWidth) > 0.001) // avoid divison by very small
                                          // numbers.
          {
          spec.scaleX = (twipsWidth / pixelWidth);
          }
        }

      float pixelHeight = DocxStyleUtils.doubleEmuToPixels(style.coordHeight);
      if (pixelHeight != 0 && twipsHeight != 0)
        {
       
        if (Math.abs(pixelHeight) > 0.001) // avoid divison by very small
                                          // numbers.
          {
          spec.scaleY = (twipsHeight / pixelHeight);
          }
        }
      }
    else
      {
      spec.pivotX = (DocxStyleUtils.coordToPixels(style.coordOriginX) * shapeScaleX);
      spec.pivotY = (DocxStyleUtils.coordToPixels(style.coordOriginY) * shapeScaleY);

      float coordSize = DocxStyleUtils.coordToPixels(style.coordWidth);
      if (coordSize != 0 && twipsWidth != 0)
        {
        if (Math.abs(coordSize) > 0.001)
          {
          spec.scaleX = (twipsWidth / coordSize);
          }
        }

      coordSize = DocxStyleUtils.coordToPixels(style.coordHeight);
      if (coordSize != 0 && twipsHeight != 0)
        {
        if (Math.abs(coordSize) > 0.001)
          {
          spec.scaleY = (twipsHeight / coordSize);
          }
        }
      }
    
    return spec;
    }
  
  private PositionSpec parseAnchorSettings(StyleMap value)
    {
    String zorder = value.getAttribute("z-index");
    StyleMap wrap =
      value.getChild("wrap");
    
    String wrapSide = null;
    if(wrap != null)
      {
      wrapSide = wrap.getAttribute("type");
      }
    
    String position = value.getAttribute(OoxmlConstants.ATTR_POSITION);
    
    PositionSpec positionSpec = null;
    
    // A position spec is built only for shapes with a z-index or a relative position. Otherwise
    // null is returned and the shape carries no anchor.
    if(zorder != null || 
        (position != null && 
            position.equalsIgnoreCase("relative")))
      {
      positionSpec = new PositionSpec();
      
      String behind = value.getAttribute(OoxmlConstants.ATTR_WRAP_TEXT);
      // Text wrapping is switched off only for the values "0" or "false".
      if(!TextUtils.isEmpty(behind) && 
          (behind.equalsIgnoreCase("0") || behind.equalsIgnoreCase("false")))
        {
        positionSpec.wrapText = false;
        }

      if(zorder != null)
        {
        try
          {
          // A z-index that does not parse is logged, and serial keeps its default value.
          long zo = Long.parseLong(zorder);
          positionSpec.serial = zo;
          }
        catch (Exception e)
          {
          e.printStackTrace();
          }
        }
      else
        {
        // Shapes without a z-index get serial 1.
        positionSpec.serial = 1L;
        }
      
      String hr = value.getAttribute(OoxmlConstants.ATTR_HORIZONTAL_RELATIVE);
      if(hr != null)
        {
        positionSpec.horizontalRelativeTo = hr;
        }
      
      String vr = value.getAttribute(OoxmlConstants.ATTR_VERTICAL_RELATIVE);
      if(vr != null)
        {
        positionSpec.verticalRelativeTo = vr;
        }
      
      positionSpec.styleName = 
        value.getAttribute(OoxmlConstants.ATTR_STYLE_NAME);
      positionSpec.altText = 
        value.getAttribute(OoxmlConstants.ATTR_ALT_TEXT);
      
      if (wrapSide != null)
        {
        if(!converting)
          {
          // Wrap types: square is 1, tight is 2, through is 3, and top-and-bottom is 4. Unknown
          // values leave wrapType unchanged.
          if(wrapSide.equals(OoxmlConstants.WRAP_SQUARE) ||
              wrapSide.equals(OoxmlConstants.WRAP_SQUARE_ALT))
            {
            positionSpec.wrapType = 1;
            }
          else if(wrapSide.equals(OoxmlConstants.WRAP_TIGHT))
            {
            positionSpec.wrapType = 2;
            }
          else if(wrapSide.equals(OoxmlConstants.WRAP_THROUGH) ||
              wrapSide.equals(OoxmlConstants.WRAP_THROUGH_ALT))
            {
            positionSpec.wrapType = 3;
            }
          else if(wrapSide.equals(OoxmlConstants.WRAP_TOP_BOTTOM) ||
              wrapSide.equals(OoxmlConstants.WRAP_TOP_BOTTOM_ALT))
            {
            positionSpec.wrapType = 4;
            }
          }
        else
          {
          // While the converting flag is set, every known wrap kind is treated as top-and-bottom
          // (4).
          if (wrapSide.equals(OoxmlConstants.WRAP_SQUARE) ||
             wrapSide.equals(OoxmlConstants.WRAP_SQUARE_ALT) ||
             wrapSide.equals(OoxmlConstants.WRAP_TIGHT) ||
             wrapSide.equals(OoxmlConstants.WRAP_THROUGH) ||
             wrapSide.equals(OoxmlConstants.WRAP_THROUGH_ALT) ||
             wrapSide.equals(OoxmlConstants.WRAP_TOP_BOTTOM) ||
              wrapSide.equals(OoxmlConstants.WRAP_TOP_BOTTOM_ALT))
            {
            positionSpec.wrapType = 4;
            }
          }
        }

      // The wrap side and the margins are read only when a wrap type was set.
      if (positionSpec.wrapType > 0)
        {
        if (wrap != null)
          {
          String side = wrap.getAttribute("side");
          if (side != null)
            {
            // Wrap sides: largest is 1, left is 2, right is 3. Other values leave it unchanged.
            if (side.equals("largest"))
              {
              positionSpec.wrapSide = 1;
              }
            else if (side.equals("left"))
              {
              positionSpec.wrapSide = 2;
              }
            else if (side.equals("right"))
              {
              positionSpec.wrapSide = 3;
              }
            }
          // A negative z-index is made positive, but only when a wrap element is present.
          positionSpec.serial = Math.abs(positionSpec.serial);
          }
        
        // Each distance is parsed on its own. A bad value is logged and leaves only that margin
        // unchanged.
        String distL = value.getAttribute(OoxmlConstants.ATTR_DIST_LEFT);
        
        if (distL != null)
          {
          try
            {
            positionSpec.leftMargin = Float.parseFloat(distL);
            }
          catch (NumberFormatException e)
            {
            e.printStackTrace();
            }
          }

        String distR = value.getAttribute(OoxmlConstants.ATTR_DIST_RIGHT);
        if (distR != null)
          {
          try
            {
            positionSpec.rightMargin = Float.parseFloat(distR);
            }
          catch (NumberFormatException e)
            {
            e.printStackTrace();
            }
          }

        String distT = value.getAttribute(OoxmlConstants.ATTR_DIST_TOP);
        if (distT != null)
          {
          try
            {
            positionSpec.topPadding = Float.parseFloat(distT);
            }
          catch (NumberFormatException e)
            {
            e.printStackTrace();
            }
          }

        String distB = value.getAttribute(OoxmlConstants.ATTR_DIST_BOTTOM);
        if (distB != null)
          {
          try
            {
            positionSpec.bottomPadding = Float.parseFloat(distB);
            }
          catch (NumberFormatException e)
            {
            e.printStackTrace();
            }
          }
        }
      }
    
    return positionSpec;
    }
  }
