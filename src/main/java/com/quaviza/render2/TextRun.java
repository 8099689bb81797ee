/*
 * Draws one text record onto a RenderElement's canvas. draw takes its start point from the pen or
 * from mapPoint, and measures the text through mapDelta offsets or Paint.measureText. It then
 * applies alignment and rotation, optionally clips and fills backgrounds, and draws the string
 * either whole or character by character. It can also move the pen to the end of the text.
 * updateFlags must run after flags is set, because draw reads vertical, fillBackground and
 * clipToBounds instead of flags.
 */
package com.quaviza.render2;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quaviza.brush.TextFont;
import com.quaviza.wmf.util.FontUtils;

/**
 * 文字输出记录，按绘制环境中的字体、颜色、对齐方式和旋转角度绘制文字
 */
public abstract class TextRun implements RenderMarker {
	
	protected String text = null;
	protected int[] charOffsets = null;// 每个字符的x方向偏移
	protected int[] charSpacing = null;// 每个字符的y方向偏移
	protected Rect bounds = null;// left, top, right, bottom
	
	protected int posX = 0;
	protected int posY = 0;
	protected int flags = 0;

	protected int scale = 1;
	protected boolean vertical = false;
	
	private boolean fillBackground = false;// 填充文字区域背景
	private boolean clipToBounds = false;// 文字裁剪区域
	
	protected final void updateFlags() {
		vertical = ( flags & 0x2000) > 0;
		fillBackground = ( flags & 0x02 ) > 0;
		clipToBounds = ( flags & 0x04) > 0;// 裁切区域为文字的bounds区域
	}
	
	public final void draw(RenderElement renderer, Paint paint) {
		if( renderer == null )
			return;
		
		boolean currentPostion = false;
		// This local variable shadows the record's own flags field: the renderer's bit 0x01
		// selects the pen position, and the renderer also supplies the alignment bits below.
		int flags = renderer.getFlags();
		
		currentPostion = 	(flags&0x01) > 0;// 从当前画笔位置开始绘制
		
		float baseX = 0.0f;
		float baseY = 0.0f;
		if( currentPostion ) {
			baseX = renderer.getPosX();
			baseY = renderer.getPosY();
		}else {
			Point2 basePoint = renderer.mapPoint(posX, posY);
			baseX = basePoint.x;
			baseY = basePoint.y;
		}
		
		int alignX = 0, alignY = 0;
		// The combined mask is tested first because 0x06 contains 0x02; testing 0x02 first would
		// never reach the centering case.
		if( (flags & 0x06) == 0x06 ) {
			alignX = 0x06;
		}else if( (flags&0x02) == 0x02) {
			alignX = 0x02;
		}
		if( (flags & 0x18) == 0x18) {
			alignY = 0x18;
		}else if( (flags&0x08) == 0x08) {
			alignY = 0x08;
		}
		
		// The rotation angle in degrees is taken from the font's getPointSize(), and 0 means
		// unrotated.
		int angle = renderer.getFont().getPointSize();
		
		RectF fRect = null;
		
		boolean saved = false;
		if( bounds != null ) {
			Point2 leftPoint = renderer.mapPoint(bounds.left, bounds.top);
			Point2 rightPoint = renderer.mapPoint(bounds.right, bounds.bottom);
			
			fRect = new RectF(leftPoint.x, leftPoint.y, rightPoint.x, rightPoint.y);
			
			// The final restore, guarded by saved, undoes this save after the inner save and
			// restore pair.
			if( clipToBounds ) {
				saved = true;
				
				renderer.getCanvas().save();
				renderer.getCanvas().clipRect(fRect);
			}
			
			if( fillBackground ) {
				paint.setColor(renderer.getBackColor());
				paint.setStyle(Paint.Style.FILL);
				renderer.getCanvas().drawRect(fRect, paint);
			}
		}
		
		paint.setColor(renderer.getTextColor());
		paint.setStyle(Paint.Style.FILL);
		
		TextFont font = renderer.getFont();
		paint.setTextSize(font.getHeightValue());
		if (font.getTypeface() != null)
			paint.setTypeface(font.getTypeface());
		if (font.isItalic())
			paint.setTextSkewX(-0.15f);
		else
			paint.setTextSkewX(0.f);
		if (font.isUnderlined())
			paint.setStrikeThruText(true);// 画删除文字
		else
			paint.setStrikeThruText(false);
		if (font.isBold())
			paint.setUnderlineText(true);
		else
			paint.setUnderlineText(false);
		
		// 创建ascent, descent, leading, top, bottom
		Paint.FontMetrics fm = new Paint.FontMetrics();
		paint.getFontMetrics(fm);
		
		float spacingWidth = 0;
		if( vertical ) {
			// spacingWidth sums every mapped y spacing, while fontHeight below adds all of them
			// except the last.
			for(int i = 0; i < charSpacing.length; ++i ) {
				Point2 spacingPoint = renderer.mapDelta(0, charSpacing[i]);
				
				spacingWidth += spacingPoint.y;
			}
		}
		
		float fontHeight = 0;
		fontHeight = ( Math.abs(fm.ascent) + Math.abs(fm.descent));
		
		if( vertical ) {
			for(int i = 0; i < charSpacing.length-1; ++i ) {
				Point2 spacingPoint = renderer.mapDelta(0, charSpacing[i]);
				
				fontHeight += spacingPoint.y;
			}
		}
		
		float lineWidth = 0.0f;
		float fillWidth = 0.0f;// 背景填充宽度
		// With one offset per character, lineWidth is the sum of the mapped x offsets and
		// fillWidth is the width before the last character plus that character's measured width.
		// For example, mapped offsets 10, 10 and 10 with a last glyph 8 wide give lineWidth 30 and
		// fillWidth 28. Otherwise fillWidth stays 0.
		if(  charOffsets != null && charOffsets.length == text.length() ) {// 每个字符都有偏移时按偏移累加
			for(int i = 0; i < charOffsets.length; ++i ) {
				if( i == charOffsets.length - 1 ) {// 背景宽度取到最后一个字符的实际宽度
					String tmpStr = text.substring(text.length()-1);
					fillWidth = paint.measureText(tmpStr) + lineWidth;
				}
				
				Point2 charPoint = renderer.mapDelta(charOffsets[i], 0);
				
				lineWidth += charPoint.x;
			}
		}else {
			lineWidth = paint.measureText(text);
		}
		
		renderer.getCanvas().save();
		
		// 绘制起点(fx, fy)与绘制后的画笔位置(ex, ey)
		float fx = 0.0f;
		float fy = 0.0f;
		float ex = 0.0f;
		float ey = 0.0f;
		
		// Right alignment leaves the pen end at the new left edge, centering leaves it at the base
		// point, and the default puts it lineWidth past the base point.
		if( angle == 0 ) {
			fx = baseX;
			fy = baseY;
			ey = baseY - spacingWidth;
			if( alignX == 0x02 ) {// right
				fx -= lineWidth;
				ex = fx;
			}else if( alignX == 0x06 ) {// center alignX
				fx -= lineWidth / 2.0f;
				ex = baseX;
			}else {
				ex = baseX + lineWidth;
			}
		}else {
			// 旋转时对齐方式
			fx = baseX;
			fy = baseY;
			if( alignX == 0x02 ) {// right
				fx -= lineWidth;
				fy += spacingWidth;
				ex = fx;
				ey = fy;
			}else if( alignX == 0x06 ) {// center alignX
				fx -= lineWidth / 2.0f;
				fy += spacingWidth / 2.0f;
				ex = baseX;
				ey = baseY;
			}else {
				ex = baseX + lineWidth;
				ey = baseY - spacingWidth;
			}
		}
		
		try {
			if( angle != 0 )
				renderer.getCanvas().rotate(-angle, baseX, baseY);
			
			// alignY 0x08 lifts the start by the descent, 0 lowers it by the ascent so that the
			// point becomes the top, and 0x18 keeps it on the baseline.
			if (alignY == 0x08) {
				fy -= fm.descent;
			} else if( alignY == 0 ) {
				fy += Math.abs(fm.ascent);
			}
			
			// The rectangle spans fillWidth from fx and rises fontHeight from the descent line.
			if( renderer.getBorderStyle() != 1) {// 非透明背景
				RectF tmpRectF = new RectF(fx, fm.descent + fy, fx+fillWidth, fm.descent + fy - fontHeight);// left-top right-bottom
				paint.setColor(renderer.getBackColor());
				paint.setStyle(Paint.Style.FILL);
				renderer.getCanvas().drawRect(tmpRectF, paint);
			}
			
			paint.setColor(renderer.getTextColor());
			paint.setStyle(Paint.Style.FILL);
			if( charOffsets != null && charOffsets.length == text.length() ) {
				boolean hasCharSpacing = false;// charSpacing.length == text.length
				if( charSpacing != null && charSpacing.length == text.length() ) {
					hasCharSpacing = true;
				}
				
				char[] chars = text.toCharArray();

				for(int i = 0; i < text.length(); ++i ) {
					// Characters rejected by FontUtils.isValidChar are not drawn and do not
					// advance the start point.
					if( FontUtils.isValidChar(chars[i]) ) {
						
						// A glyph wider than its mapped offset is squeezed to fit; for example, a
						// glyph 12 wide with an offset mapping to 9 gets scale 0.75.
						if( renderer.getFont().getWidth() > 0 ) {// 有宽度时按偏移压缩字符
							
							float tmpTextSkewX = paint.getTextScaleX();
							paint.setTextScaleX(1.0f);
							float tmpTextWidth = paint.measureText(String.valueOf(chars[i]));
							
							Point2 tmpLogRect = renderer.mapDelta(charOffsets[i], 0);
							
							if( tmpTextWidth > tmpLogRect.x )
								paint.setTextScaleX(tmpLogRect.x / tmpTextWidth);
							else
								paint.setTextScaleX(1.0f);
							
						}else {
							paint.setTextScaleX(1.0f);
						}
						
						// \uD800-\uDBFF\uDC00-\uDFFF
						boolean isSurrogatePair = Character.isHighSurrogate(chars[i]);
						
						// A high surrogate is drawn together with the next char, advanced by its
						// own offset only, and the index then skips the low surrogate.
						if( i < text.length()-1 && isSurrogatePair ) {
							renderer.getCanvas().drawText(chars, i, 2, fx, fy, paint);
						}else {
							renderer.getCanvas().drawText(chars, i, 1, fx, fy, paint);
						}
						
						if( hasCharSpacing ) {
							Point2 scalePoint = renderer.mapDelta(charOffsets[i], charSpacing[i]);
							fx += scalePoint.x;
							fy -= scalePoint.y;
						}else {// 只有x方向偏移
							Point2 scalePoint = renderer.mapDelta(charOffsets[i], 0);
							fx += scalePoint.x;
						}
						
						if( isSurrogatePair ) {
							++i;
						}
					}
				}
			}else {
				renderer.getCanvas().drawText(text, fx, fy, paint);
			}
			
			// 设置文字绘制后的画笔位置，旋转时需要绕原始点按逆旋转角度换算
			if( currentPostion ) {
				// The end point is rotated by -angle about the base point to match the canvas
				// rotation, then becomes the new pen position.
				Point2 ePoint = new Point2(ex, ey);
				if( angle != 0 ) {
					Point2 originPoint = new Point2(baseX, baseY);
					
					double angleA = Math.toRadians(-angle);
					float rotatedX = (ePoint.x - originPoint.x) * (float)Math.cos(angleA) - (ePoint.y - originPoint.y) * (float)Math.sin(angleA) + originPoint.x;
					float rotatedY = (ePoint.x - originPoint.x) * (float)Math.sin(angleA) + (ePoint.y - originPoint.y) * (float)Math.cos(angleA) + originPoint.y;
					ePoint = new Point2(rotatedX, rotatedY);
				}
				
				renderer.setPosition(ePoint.x, ePoint.y, null);
			}
		}catch(Exception ex1) {
			
		}
		
		// Exceptions in the try block are ignored, so this restore still pairs with the save
		// above.
		renderer.getCanvas().restore();
		
		if( saved )
			renderer.getCanvas().restore();
	}
}
