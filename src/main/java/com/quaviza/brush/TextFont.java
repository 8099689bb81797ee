/*
 * Carries the font attributes of a text record. The constructor decodes the face name from raw
 * bytes in the given code page, resolves a font index from the name and charset, and builds a
 * Typeface. GraphicState.applyFontTransform later rewrites the width, height and orientation
 * through setSize and setOrientation. Equality and hashing cover every attribute except scale and
 * typeface.
 */
package com.quaviza.brush;

import android.graphics.Typeface;

import com.quaviza.common.Context;
import com.quaviza.render2.RenderTag;
import com.quaviza.wmf.util.FontUtils;

public final class TextFont implements RenderTag {
	/**
	 * Width and height are floats so mapped sizes from setSize keep their fractions. Both feed
	 * hashCode, so a font must not change while it sits in a hash-based collection.
	 */
	private float width;
	private float height;
	private int pointSize;
	private int orientation;
	private boolean italic;
	private boolean bold;
	private boolean underlined;
	private int fontIndex;
	private int charSpacing;
	private int kerning;
	private int quality;
	private int outlineWidth;
	private int weight;
	private String fontName;
	private Typeface typeface;
	private double scale;
	public TextFont(int height, int width, int pointSize, int orientation , int weight, boolean italic,
			boolean bold, boolean underlined, int charset, int charSpacing, int kerning, int quality,
				int outlineWidth, byte[] bytes, int codePage, Context context){
		this.scale = 1.0;
		this.height = height;
		this.width = width;
		// Point size and orientation are stored divided by 10 with integer truncation, e.g. 125
		// becomes 12 and -5 becomes 0.
		this.pointSize = pointSize / 10;
		this.orientation = orientation / 10;
		this.weight = weight;
		this.italic = italic;
		this.bold = bold;
		this.underlined = underlined;
		this.charSpacing = charSpacing;
		this.kerning = kerning;
		this.quality = quality;
		this.outlineWidth = outlineWidth;
		this.fontName = FontUtils.decodeString(bytes, codePage);
		this.fontIndex = FontUtils.remapFontCharset(fontName, charset);
		// The Typeface's bold argument is true only for weight exactly 700, so weight 800 passes
		// false; the bold flag is stored but not consulted here.
		this.typeface=FontUtils.createTypeface(context,this.fontName,this.fontIndex,this.weight == 700 ? true : false);
	}
	
	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}

	public int getPointSize() {
		return pointSize;
	}

	public int getOrientation() {
		return orientation;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isUnderlined() {
		return underlined;
	}

	public int getFontIndex() {
		return fontIndex;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	/**
	 * Returns the same field as getHeight.
	 */
	public float getHeightValue() {
		return this.height;
	}
	
	public Typeface getTypeface() {
		return typeface;
	}
	
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + fontIndex;
		result = prime * result + kerning;
		result = prime * result + pointSize;
		result = prime * result + ((fontName == null) ? 0 : fontName.hashCode());
		// the float sizes are added in float arithmetic and truncated back to int
		result = (int)(prime * result + height);
		result = prime * result + (italic ? 1231 : 1237);
		result = prime * result + orientation;
		result = prime * result + charSpacing;
		result = prime * result + outlineWidth;
		result = prime * result + quality;
		result = prime * result + (underlined ? 1231 : 1237);
		result = prime * result + (bold ? 1231 : 1237);
		result = prime * result + weight;
		// Example: result 1000 and width 12.7f give (int)(31012.7) = 31012, so widths that differ
		// only in their fraction can share a hash.
		result = (int)(prime * result + width);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) return true;
		if(obj == null) return false;
		if(getClass() != obj.getClass()) return false;
		TextFont other = (TextFont)obj;
		if(fontIndex != other.fontIndex) return false;
		if(kerning != other.kerning) return false;
		if(pointSize != other.pointSize) return false;
		if(fontName == null) {
			if(other.fontName != null) return false;
		}else if(!fontName.equals(other.fontName)) return false;
		// Sizes are compared with float !=, so a NaN size never matches, while 0.0 and -0.0 count
		// as equal.
		if(height != other.height) return false;
		if(italic != other.italic) return false;
		if(orientation != other.orientation) return false;
		if(charSpacing != other.charSpacing) return false;
		if(outlineWidth != other.outlineWidth) return false;
		if(quality != other.quality) return false;
		if(underlined != other.underlined) return false;
		if(bold != other.bold) return false;
		if(weight != other.weight) return false;
		return width == other.width;
	}
}
