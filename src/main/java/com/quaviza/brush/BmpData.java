/*
 * Wraps a byte array as a render tag, keeping the given reference.
 */
package com.quaviza.brush;

import com.quaviza.render2.RenderTag;

public final class BmpData implements RenderTag {
  private byte[] data;

  public BmpData(byte[] bits) {
    this.data = bits;
  }
}
