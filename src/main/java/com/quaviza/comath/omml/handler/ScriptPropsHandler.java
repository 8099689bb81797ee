package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.StringValueModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Leaf handler: it overrides no child callbacks and only creates an empty StringValueModel node
 * for each element.
 */
public final class ScriptPropsHandler extends ElementHandler {

  public ScriptPropsHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new StringValueModel();
  }
}
