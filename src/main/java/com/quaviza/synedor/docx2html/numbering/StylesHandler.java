/*
 * Parses the styles part and collects the results under a PlaceholderNode. Each style element goes
 * to StyleHandler, docDefaults to DefaultsHandler and anything else to NamedElementHandler.
 * Finished styles are indexed by styleId. For a style flagged as default, or named Normal, the
 * styleId is also recorded as a document-level default attribute for its style type. docDefaults
 * is stored under its own element name; nodes from other elements are built but not stored here.
 */
package com.quaviza.synedor.docx2html.numbering;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.model.PassthroughNode;
import com.quaviza.synedor.docx2html.model.PlaceholderNode;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class StylesHandler extends ElementHandler
{
  public StylesHandler(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String parentName, Attributes atts)
  {
    node = new PlaceholderNode();
  }

  @Override
  public final void onText(char[] chars, int offset, int length) {}

  @Override
  public final void onChildStart(String parentName, String elem, String qname, Attributes atts)
  {
    if(elem.equalsIgnoreCase(OoxmlConstants.STYLE)) {

      child = new StyleHandler(nodeFactory);
      child.beginElement(parentName, elem, qname, atts);
    }

    else if(elem.equalsIgnoreCase(OoxmlConstants.DOC_DEFAULTS)) {

        child = new DefaultsHandler(nodeFactory);
        child.beginElement(parentName, elem, qname, atts);
    }

    else {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(parentName, elem, qname, atts);
    }
  }

  @Override
  public final void onChildEnd(String parentName, String elem, String qname)
  {
    StyleMap styleNode = child.getNode();

    if(styleNode != null) {

        if(styleNode.name.equalsIgnoreCase(OoxmlConstants.STYLE)) {

            PassthroughNode item = (PassthroughNode)styleNode;
            String styleId = item.getAttribute(OoxmlConstants.STYLE_ID);

            // Every style is indexed by styleId, whether or not it is recorded as a default below.
            node.putChild(styleId, item);

            String name = null;
            String styleDefault = null;
            String styleType = null;

            // The "Normal" style always counts as the default paragraph style
            name = item.getAttribute("name");
            // This is an exact, case-sensitive match on the display name. A Normal style skips the
            // default-flag check and its type attribute, so it becomes the paragraph default even
            // with default 0 or no default attribute.
            if(name != null && name.equals("Normal")) {

              styleType = OoxmlConstants.STYLE_TYPE_PARAGRAPH;
            }
            else {

                styleDefault = item.getAttribute(OoxmlConstants.DEFAULT);
                // A missing default attribute, or the value 0, means the style is not a default;
                // any other value, such as 1, passes.
                if(styleDefault == null || styleDefault.equalsIgnoreCase("0")){ return; }

                styleType = item.getAttribute(OoxmlConstants.TYPE);
            }

            // Only default-flagged styles reach this point; without a type attribute there is no
            // default slot to record them in.
            if(styleType == null) return;

            // A style type other than these four is left unrecorded.
            if(styleType.equalsIgnoreCase(OoxmlConstants.STYLE_TYPE_CHARACTER))
            {
                node.putAttribute(OoxmlConstants.DEFAULT_STYLE_CHARACTER, styleId);
            }
            else if(styleType.equalsIgnoreCase(OoxmlConstants.STYLE_TYPE_TABLE))
            {
                node.putAttribute(OoxmlConstants.DEFAULT_STYLE_TABLE, styleId);
            }
            else if(styleType.equalsIgnoreCase(OoxmlConstants.STYLE_TYPE_PARAGRAPH))
            {
                node.putAttribute(OoxmlConstants.DEFAULT_STYLE_PARAGRAPH, styleId);
            }
            else if(styleType.equalsIgnoreCase(OoxmlConstants.STYLE_TYPE_NUMBERING))
            {
                node.putAttribute(OoxmlConstants.DEFAULT_STYLE_NUMBERING, styleId);
            }
        }

        else if(styleNode.name.equalsIgnoreCase(OoxmlConstants.DOC_DEFAULTS)) {
            node.putChild(OoxmlConstants.DOC_DEFAULTS, styleNode);
        }
    }
  }
}
