package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.StrikeBLTRModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Leaf handler: it overrides no child callbacks and only creates an empty StrikeBLTRModel node
 * for each element.
 */
public final class GroupCharPropsHandler extends ElementHandler {

  public GroupCharPropsHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new StrikeBLTRModel();
  }
}
