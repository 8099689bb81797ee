package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.StrikeHModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Leaf handler: it overrides no child callbacks and only creates an empty StrikeHModel node for
 * each element.
 */
public final class LimitPropsHandler extends ElementHandler {

  public LimitPropsHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new StrikeHModel();
  }
}
