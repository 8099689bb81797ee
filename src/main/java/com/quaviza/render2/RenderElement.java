/*
 * Holds the drawing state that render records share: target Canvas, colors, border style, flags,
 * brush, font, pen and a current pen position. Subclasses supply coordinate mapping through
 * mapPoint and mapDelta. TextRun.draw reads this state and moves the pen through setPosition.
 */
package com.quaviza.render2;

import android.graphics.Canvas;

import com.quaviza.brush.BitmapBrush;
import com.quaviza.brush.BmpPen;
import com.quaviza.brush.TextFont;

public abstract class RenderElement {

	private Canvas canvas = null;
	private int backColor = 0x00FFFFFF;
	private int borderStyle = 2;
	private int flags = 0x00;
	private int textColor = 0xFF000000;
	
	protected int mapMode = 1; // 映射模式 (1 text, 2..6 metric and English units, 7 isotropic, 8 anisotropic)
	
	// 当前画笔位置
	protected float posX = 0.0f;
	protected float posY = 0.0f;
	
	private int reserved = 0;
	
	private BitmapBrush brush = null;
	private TextFont font = null;// 字体对象
	private BmpPen pen = null;// 画笔对象
	
	public final void setCanvas(Canvas canvas)
	{
		this.canvas = canvas;
	}
	
	public final Canvas getCanvas() {
		return canvas;
	}
	
	public final int getBackColor() {
		return backColor;
	}
	
	public final void setBackColor(int color) {
		this.backColor = color;
	}
	
	public final void setBorderStyle(int style) {
		borderStyle = style;
	}
	
	public final int getBorderStyle() {
		return borderStyle;
	}
	
	public final void setFlags(int flags) {
		this.flags = flags;
	}
	
	public final int getFlags() {
		return flags;
	}
	
	public final int getTextColor() {
		return textColor;
	}
	
	public final void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	/**
	 * Alignment is stored in mapMode, so setAlignment overwrites the mapping mode and getAlignment
	 * returns that same field.
	 */
	public void setAlignment(int align) {
		this.mapMode = align;
	}
	
	public final int getAlignment() {
		return mapMode;
	}
	
	public final float getPosX() {
		return posX;
	}
	
	public final float getPosY() {
		return posY;
	}

	public final BitmapBrush getBrush() {
		return brush;
	}
	
	public final void setBrush(BitmapBrush brush) {
		this.brush = brush;
	}
	
	public final TextFont getFont() {
		return font;
	}
	
	public final void setFont(TextFont font) {
		this.font = font;
	}
	
	public final BmpPen getPen() {
		return pen;
	}
	
	public final void setPen(BmpPen pen) {
		this.pen = pen;
	}
	
	/**
	 * Both save and restore do nothing while no canvas is set.
	 */
	public final void saveCanvas() {
		if( canvas != null )
			canvas.save();
	}
	
	public final void restoreCanvas() {
		if( canvas != null )
			canvas.restore();
	}
	
	/**
	 * 移动画笔
	 * @param posX, 下一点位置
	 * @param posY, 下一点位置
	 * @param point 接收上一点位置，可为null
	 */
	public void setPosition(float posX, float posY, Point2 point) {
		// The old position goes into point before the new one is stored; for example, moving from
		// (0,0) to (5,3) fills point with (0,0).
		if( point != null ) {
			point.x = this.posX;
			point.y = this.posY;
		}
		this.posX  = posX;
		this.posY  = posY;
	}
	
	/**
	 * TextRun maps positions through mapPoint and lengths (offsets, spacing) through mapDelta. It
	 * uses only the x or y of each result.
	 */
	public abstract Point2 mapPoint(float offsetX, float offsetY);
	public abstract Point2 mapDelta(float pointX, float pointY);
}
