/*
 * Describes a fill brush by style, color and hatch code, and for style 2 paints a 16x16
 * transparent tile with hatch lines in the brush color. GraphicState.applyFillPaint tiles that
 * bitmap as a repeating shader. Equality and hashing use the three ints only, never the bitmap.
 */
package com.quaviza.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quaviza.render2.RenderTag;

public final class BitmapBrush implements RenderTag {
	private int color;
	private int style;
	private int hatch;
	/**
	 * Created only for style 2 and null for every other style, so callers must check the style
	 * before using it.
	 */
	private Bitmap bitmap;
	public BitmapBrush(final int style, final int color, final int hatch){
		this.style = style;
		this.color = color;
		this.hatch = hatch;
		// style 2 is a hatched brush: draw the 16x16 hatch tile
		if(style == 2){
		    bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		    bitmap.eraseColor(Color.TRANSPARENT);
			Canvas g = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(this.color);
			// Hatch 1 draws a vertical line, 0 a horizontal one, 2 and 3 the two diagonals, 4 both
			// straight lines and 5 both diagonals; any other value leaves the tile transparent.
			if(hatch == 1) {
				// Each line runs from -1 to 16, so it crosses the whole tile edge to edge and
				// meets the same line in the neighbouring tile.
				g.drawLine(16 / 2f - 0.5f, -1, 16 / 2f - 0.5f, 16, paint);
			}else if(hatch == 0) {
				g.drawLine(-1, 16 / 2f - 0.5f, 16  , 16 / 2f - 0.5f, paint);
			}else if(hatch == 2) {
				g.drawLine(-1, -1, 16, 16, paint);
			}else if(hatch == 3) {
				g.drawLine(-1, 16, 16, -1, paint);
			}else if(hatch == 4) {
			    g.drawLine(-1, 16 / 2f - 0.5f, 16 , 16 / 2f - 0.5f, paint);
				g.drawLine(16 / 2f - 0.5f, -1, 16 / 2f - 0.5f, 16, paint);
			}else if(hatch == 5) {
			    g.drawLine(-1, -1, 16 , 16, paint);
				g.drawLine(-1, 16, 16 , -1, paint);
			}
		}
	}

	public int getStyle() {
		return this.style;
	}

	public int getColor() {
		return this.color;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	@Override
	public int hashCode(){
		// Example: color 0, hatch 1 and style 2 give 31*31+1 = 962, then 962*31+2 = 29824.
		int result = 31 * (31 + color) + hatch;
		result = 31 * result + style;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) return true;
		if(obj == null) return false;
		if(getClass() != obj.getClass()) return false;
		BitmapBrush other = (BitmapBrush)obj;
		if(color != other.color) return false;
		if(hatch != other.hatch) return false;
		return style == other.style;
	}

	@Override
	public String toString() {
		return "BmpBrush style :" + this.style + " color:" + this.color + " hatch:" + this.hatch;
	}
}
