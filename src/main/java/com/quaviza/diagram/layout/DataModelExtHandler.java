/*
 * Builds a DataModelExtNode for the element and, when a child named dataModelExt (in any letter
 * case) starts, stores a DataModelExtRef carrying its relId on that node under the key
 * dataModelExt. onStart has to run first, because onChildStart writes into the node it creates.
 * Other children get a generic handler, but onChildEnd never reads it back, so their content does
 * not reach the node.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.diagram.DataModelExtNode;
import com.quaviza.model.diagram.DataModelExtRef;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * Handle a diagram dataModelExt.
 */
public final class DataModelExtHandler extends ElementHandler {
  public DataModelExtHandler(StyleResolver mgr) {
    super(mgr);
  }

  @Override
  public final void onChildStart(String uri, String localName,  String qname, Attributes attributes) {
    if (localName.equalsIgnoreCase("dataModelExt")) {
      DataModelExtRef ref = new DataModelExtRef();

      // read the attributes
      String tmpAttr;
      // If relId is missing, the ref is still stored, just without that attribute.
      tmpAttr = attributes.getValue("relId");
      if (tmpAttr != null) ref.putAttribute("relId", tmpAttr);
      node.putChild("dataModelExt", ref);
    } else {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    }
  }

  @Override
  public final void onStart(String uri, Attributes attributes) {
    node = new DataModelExtNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qname) {}


  @Override
  public final void onText(char[] ch, int start, int len) {}


}
