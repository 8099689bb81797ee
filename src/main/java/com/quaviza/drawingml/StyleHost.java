/*
 * Gives callers access to a style sheet and the root StyleMap node.
 */
package com.quaviza.drawingml;

import com.quaviza.model.props.StyleSheet;

public interface StyleHost {
  public StyleSheet getStyles();
  public StyleMap getRoot();
}
