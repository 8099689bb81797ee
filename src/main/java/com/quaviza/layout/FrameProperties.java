/*
 * Holds the floating-frame settings of a text paragraph, compares two sets field by field and
 * writes them as a framePr element. Fields left at their defaults (NaN sizes, zero numbers, null
 * strings, false lock) are omitted on output, so an all-default instance writes an empty element.
 * Every length is multiplied by 15 and truncated to an int before it is written.
 */
package com.quaviza.layout;

import com.quaviza.xml.serializer.TextStyle;

/**
 * 文本内容的浮动属性
 */
public final class FrameProperties {
	/**
	 * 锚点锁定
	 */
	public boolean anchorLock = false;
	/**
	 *   dropCap（首字下沉）
	 */
	public int dropCap = 0;
	/**高度*/
	public float height = Float.NaN;
	/**水平附着*/
	public String hAnchor = null;
	/**垂直附着*/
	public String vAnchor = null;
	/**高度规则*/
	public String hRule = null;
	/**水平间距*/
	public float hSpace = 0.0f;
	/**纵向间距*/
	public float vSpace = 0.0f;
	/**行数*/
	public int lines = 0;
	/**宽度*/
	public float width = Float.NaN;
	/**围绕*/
	public int wrap = 0;
	/**偏移x*/
	public float offsetX = 0.0f;
	/**偏移Y*/
	public float offsetY = 0.0f;
	/**水平对齐*/
	public String xAlign = null;
	/**垂直对齐*/
	public String yAlign = null;

	/**
	 * 是否有位置
	 * @return
	 */
	public final boolean hasPosition(){
		// Returns true only when wrap is positive and at least one alignment or anchor is set. For
		// example, wrap 1 with xAlign "center" gives true, while wrap 0 with every anchor set
		// gives false.
		if (wrap > 0) {
			if (xAlign != null || yAlign != null || vAnchor != null || hAnchor != null) {
				return true;
			}
		}
		return false;
	}
	@Override
	public final boolean equals(Object object) {
		if (!(object instanceof FrameProperties)) {
			return false;
		}

		FrameProperties obj = (FrameProperties) object;
		// Width, height, hSpace and vSpace use Float.compare, so two NaN values count as equal.
		// offsetX and offsetY use ==, so NaN never equals NaN there, and 0.0 equals -0.0.
		if (Float.compare(width, obj.width) == 0 &&
				Float.compare(height, obj.height) == 0 &&
				wrap == obj.wrap &&
				offsetX == obj.offsetX &&
				offsetY == obj.offsetY &&
				Float.compare(hSpace, obj.hSpace) == 0 &&
				Float.compare(vSpace, obj.vSpace) == 0 &&
				lines == obj.lines &&
				dropCap == obj.dropCap &&
				anchorLock == obj.anchorLock) {

			// Each string field must be null on both sides or equal by equals. The first mismatch
			// returns false.
			if (vAnchor != null ? !vAnchor.equals(obj.vAnchor) : obj.vAnchor != null) {
				return false;
			}

			if (hAnchor != null ? !hAnchor.equals(obj.hAnchor) : obj.hAnchor != null) {
				return false;
			}

			if (xAlign != null ? !xAlign.equals(obj.xAlign) : obj.xAlign != null) {
				return false;
			}

			if (yAlign != null ? !yAlign.equals(obj.yAlign) : obj.yAlign != null) {
				return false;
			}

			if (hRule != null ? !hRule.equals(obj.hRule) : obj.hRule != null) {
				return false;
			}

			return true;
		}

		return false;
	}

	public final void writeTo(TextStyle serializer) {

		// startElement and endElement bracket every attribute, so the attributes are written in
		// this fixed order.
		serializer.startElement("", "framePr", "");

		if(anchorLock) {
			serializer.writeAttribute("", "anchorLock", "", "true");
		}
		// dropCap 1 writes "drop". Any other nonzero value, such as 2 or -1, writes "margin".
		if(dropCap != 0) {
			String value = null;
			if(dropCap == 1) {
				value = "drop";
			} else {
				value = "margin";
			}
			serializer.writeAttribute("", "dropCap", "", value);
		}
		if(!Float.isNaN(height)) {
			// The value is scaled by 15 and truncated toward zero, so a height of 12.5 writes
			// "187" and 0.05 writes "0".
			int val = (int)(height * 15);
			serializer.writeAttribute("", "h", "", String.valueOf(val));
		}
		if(hAnchor != null) {
			serializer.writeAttribute("", "hAnchor", "", hAnchor);
		}
		if(hRule != null) {
			serializer.writeAttribute("", "hRule", "", hRule);
		}
		if(hSpace != 0) {
			int val = (int)(hSpace * 15);
			serializer.writeAttribute("", "hSpace", "", String.valueOf(val));
		}
		if(lines != 0) {
			serializer.writeAttribute("", "lines", "", String.valueOf(lines));
		}
		if(vAnchor != null) {
			serializer.writeAttribute("", "vAnchor", "", vAnchor);
		}
		if(vSpace != 0) {
			int val = (int)(vSpace * 15);
			serializer.writeAttribute("", "vSpace", "", String.valueOf(val));
		}
		if(!Float.isNaN(width)) {
			int val = (int)(width * 15);
			serializer.writeAttribute("", "w", "", String.valueOf(val));
		}
		// Only wrap values 1 to 4 produce an attribute. Other nonzero values leave value null, so
		// no wrap attribute is written.
		if(wrap != 0) {
			String value = null;
			switch (wrap){
			case 0:
				value = "auto";
			break;
			case 1:
				value = "around";
			break;
			case 2:
				value = "through";
			break;
			case 3:
				value = "tight";
			break;
			case 4:
				value = "notBeside";
			break;
			}

			if(value != null) {
				serializer.writeAttribute("", "wrap", "", value);
			}
		}
		if(offsetX != 0) {//偏移量x
			int val = (int)(offsetX * 15);
			serializer.writeAttribute("", "x", "", String.valueOf(val));
		}
		if(xAlign != null) {
			serializer.writeAttribute("", "xAlign", "", xAlign);
		}

		if(offsetY != 0) {
			int val = (int)(offsetY * 15);
			serializer.writeAttribute("", "y", "", String.valueOf(val));
		}
		if(yAlign != null) {
			serializer.writeAttribute("", "yAlign", "", yAlign);
		}


		serializer.endElement();
	}
}
