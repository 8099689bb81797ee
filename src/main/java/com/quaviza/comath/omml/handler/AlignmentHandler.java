package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.StringValueModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Leaf handler: it overrides no child callbacks, reads no attributes and only creates an empty
 * StringValueModel node.
 */
public final class AlignmentHandler extends ElementHandler {


  public AlignmentHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new StringValueModel();
  }
}
