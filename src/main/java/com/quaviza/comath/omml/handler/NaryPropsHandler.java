package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.StrikeTLBRModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Leaf handler: it overrides no child callbacks and only creates an empty StrikeTLBRModel node for
 * each element.
 */
public final class NaryPropsHandler extends ElementHandler {


  public NaryPropsHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new StrikeTLBRModel();
  }
}
