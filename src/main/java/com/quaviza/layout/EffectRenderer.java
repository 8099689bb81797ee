/*
 * Holds optional shadow, glow, outline and reflection effects and applies them around a
 * RenderNode's content. The setters build the effect objects. draw paints the shadow and then the
 * glow for each child path, or for the node bounds when the node has no child list, and then hands
 * the node to the outline. expandBounds grows a rectangle by every configured effect so callers
 * can size the area to draw into. applyReflection post-processes a finished bitmap. Any effect
 * left null is skipped.
 */
package com.quaviza.layout;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.PathShape;
import com.quaviza.render.Canvas2;

import java.util.List;

/**
 * 在RenderNode中渲染的不同效果
 */
public final class EffectRenderer {
	/**
	 * The field types differ from their names: shadow is a GlowStyle, glow an OutlineStyle,
	 * outline a Reflection and reflection an EdgeFade.
	 */
	private GlowStyle shadow;
	private OutlineStyle glow;
	private Reflection outline;
	private EdgeFade reflection;
	private DocElement fillStyle;

	/**
	 * 是否偏移
	 */
	private boolean offsetEnabled;

	/**
	 * 不透明
	 */
	public int opacity = 255;

	/**
	 * 设置阴影
	 * @param color       颜色
	 * @param blurRadius  模糊的半径
	 * @param radius   阴影距离
	 * @param angle 角度
	 */
	public final void setShadow(int color, float blurRadius, float radius, float angle) {
		// A new GlowStyle replaces any earlier shadow. blurRadius is raised to at least 0.1, so a
		// radius of 0 or -3 becomes 0.1. The radius argument is stored as distance.
		shadow = new GlowStyle();
		shadow.color = color;
		shadow.blurRadius = Math.max(0.1f, blurRadius);
		shadow.distance = radius;
		shadow.angle = angle;
		shadow.offsetScale = 1.0f;
	}

	/**
	 * 设置填充的样式
	 * @param fillStyle
	 */
	public final void setFillStyle(DocElement fillStyle) {
		this.fillStyle = fillStyle;
	}

	public final void setOutline(Reflection outline) {
		this.outline = outline;
	}

	public final void setGlow(int color, float blurRadius) {
		this.glow = new OutlineStyle(blurRadius, color);
	}

	/**
	 * 设置边缘渐变
	 * @param fadeWidth
	 */
	public final void setReflection(float fadeWidth) {
		this.reflection = new EdgeFade(fadeWidth);
	}

	/**
	 * 绘制效果
	 * @param canvas
	 * @param node
	 */
	public final void draw(Canvas2 canvas, RenderNode node) {

		// A null node, or one whose alpha is 0 (the value of a RenderNode whose alpha was never
		// set), draws nothing at all, not even the outline.
		if(node != null && node.getAlpha() != 0.0f) {

			RectF nodeRect = node.getBounds();
			List<PathShape> shapes = node.getChildren();

			if(shapes != null) {
				RectF rect = node.getBounds();
				if(shadow != null) {
					RectF irect = shadow.inflateBounds(rect);
					// In the path branch each configured effect shifts the canvas once, before the
					// loop, not once per shape.
					if(offsetEnabled) {
						canvas.translate(rect.left - irect.left, rect.top - irect.top);
					}
				}
				if(glow != null) {
					RectF irect = glow.expandRect(rect);
					if(offsetEnabled) {
						canvas.translate(rect.left - irect.left, rect.top - irect.top);
					}
				}

				for(PathShape shape : shapes) {

					Path path = shape.getPath();
					// Shapes without a path, or whose blend type is PathShape.NONE, get neither
					// shadow nor glow.
					if(path != null && shape.getBlendType() != PathShape.NONE) {
						if(shadow != null) {//绘制阴影
							float alpha = node.getAlpha();
							Paint shadowPaint = new Paint();
							shadow.applyColorAndBlur(shadowPaint, alpha);

							// save and restore keep the shadow offset from carrying over to the
							// glow and to later shapes. A failure is printed and drawing
							// continues.
							try {
								canvas.save();

								PointF pt = shadow.getOffset();
								canvas.translate(pt.x, pt.y);
								canvas.drawPath(path, shadowPaint);

								canvas.restore();
							} catch (Throwable e) {
								e.printStackTrace();
							}

						}
						if(glow != null) {
							Paint glowPaint = new Paint();
							// The glow is drawn at the path's own position with a NORMAL blur,
							// with no offset.
							glow.applyBlur(glowPaint, BlurMaskFilter.Blur.NORMAL);
							canvas.drawPath(path, glowPaint);
						}
					}
				}
			} else if(nodeRect != null) {
				if(shadow != null) {
					RectF rect = node.getBounds();
					float alpha = node.getAlpha();
					Paint shadowPaint = new Paint();
					shadow.applyColorAndBlur(shadowPaint, alpha);

					//应该偏移
					RectF irect = shadow.inflateBounds(rect);
					if(offsetEnabled) {
						canvas.translate(rect.left - irect.left, rect.top - irect.top);
					}
					//偏移后
					RectF rectIn = new RectF(rect);
					PointF pt = shadow.getOffset();
					rectIn.offset(pt.x, pt.y);
					canvas.drawRect(rectIn, shadowPaint);
				}

				if(glow != null) {
					RectF rect = node.getBounds();
					Paint glowPaint = new Paint();
					glow.applyBlur(glowPaint, BlurMaskFilter.Blur.NORMAL);
					RectF irect = glow.expandRect(rect);
					//应该偏移
					if(offsetEnabled) {
						canvas.translate(rect.left - irect.left, rect.top - irect.top);
					}

					canvas.drawRect(rect, glowPaint);
				}
			}
			if(outline != null) {
				outline.draw(canvas, node);
			}
		}

	}

	public final boolean hasReflection() {
		return reflection != null;
	}

	/**
	 * Returns the source bitmap itself when there is no reflection or the bitmap is null.
	 */
	public final Bitmap applyReflection(Bitmap srcBitmap) {
		if(reflection != null && srcBitmap != null) {
			return reflection.fadeEdges(srcBitmap);
		}
		return srcBitmap;
	}

	/**
	 * 扩展rect大小
	 * @param rect
	 * @return
	 */
	public final RectF expandBounds(RectF rect) {
		// Effects grow the rectangle in a fixed order, shadow, then outline, then glow, each
		// working on the previous result.
		if(opacity == 0) {
			return rect;
		}
		if(shadow != null) {
			rect = shadow.inflateBounds(rect);
		}
		if(outline != null) {
			rect = outline.expand(rect);
		}
		if(glow != null) {
			rect = glow.expandRect(rect);
		}
		return rect;
	}

	public final void setOffsetEnabled(boolean offsetEnabled) {
		this.offsetEnabled = offsetEnabled;
	}
}
