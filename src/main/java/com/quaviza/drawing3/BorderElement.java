/*
 * Holds one border's settings and writes them as a single XML element through a TextStyle writer.
 * writeTo names the element after the caller's tag and adds the val, color, space and sz
 * attributes, each only when its string field is non-null; the int fields type, width and color
 * are never written.
 */
package com.quaviza.drawing3;

import com.quaviza.xml.serializer.TextStyle;

public final class BorderElement {
   public int type;
   public int width;
   public int color;
   public String val;
   public String colorVal;
   public String spaceVal;
   public String sizeVal;

   public BorderElement() {
      this.type = 0;
      this.width = 0;
      this.color = 0;
      this.val = null;
      this.colorVal = null;
      this.spaceVal = null;
      this.sizeVal = null;
   }

   public final void writeTo(TextStyle writer, String tagName) {
      writer.startElement("", tagName, "");
      if(this.val != null) {
         writer.writeAttribute("", "val", "", this.val);
      }

      if(this.colorVal != null) {
         writer.writeAttribute("", "color", "", this.colorVal);
      }

      if(this.spaceVal != null) {
         writer.writeAttribute("", "space", "", this.spaceVal);
      }

      if(this.sizeVal != null) {
         writer.writeAttribute("", "sz", "", this.sizeVal);
      }

      writer.endElement();
   }
}
