package com.quaviza.synedor.drawing2;

import android.graphics.Color;

import com.quaviza.base.parse.ValueParser;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.layout.EffectRenderer;
import com.quaviza.layout.Reflection;

/**
 * Turns a DrawingML effect list (a:effectLst) into an EffectRenderer: the outer shadow, glow, soft
 * edge and reflection of a shape or picture. Colors resolve against the host's color map and
 * theme.
 */
public final class EffectListParser {
    private EffectListParser() {
    }

    /**
     * Returns a renderer drawn at the given opacity (0 to 255) with every effect the list holds;
     * effects the list lacks stay off.
     */
    public static EffectRenderer parse(StyleMap effectLst, int alpha, StyleHost host) {
        EffectRenderer effect = new EffectRenderer();
        effect.opacity = alpha;
        if (effectLst == null) {
            return effect;
        }
        StyleMap shadow = effectLst.getChild("outerShdw");
        if (shadow != null) {
            // A shadow without a color that resolves is black, as the schema's default srgbClr.
            effect.setShadow(resolveColor(shadow, host, Color.BLACK),
                    ValueParser.parseLength(shadow.getAttribute("blurRad"), 0.0f),
                    ValueParser.parseLength(shadow.getAttribute("dist"), 0.0f),
                    ValueParser.parseAngle(shadow.getAttribute("dir"), 0.0f));
        }
        StyleMap glow = effectLst.getChild("glow");
        if (glow != null) {
            effect.setGlow(resolveColor(glow, host, Color.BLACK),
                    ValueParser.parseLength(glow.getAttribute("rad"), 0.0f));
        }
        StyleMap softEdge = effectLst.getChild("softEdge");
        if (softEdge != null) {
            effect.setReflection(ValueParser.parseLength(softEdge.getAttribute("rad"), 0.0f));
        }
        StyleMap reflection = effectLst.getChild("reflection");
        if (reflection != null) {
            Reflection mirror = new Reflection();
            // Percentages are in 1/1000 of a percent; the defaults are the schema's: fully opaque
            // at the start, transparent at the end, over the whole height, at full size.
            mirror.setStartAlpha(DrawingValues.parseScale(reflection.getAttribute("stA"), 1.0f));
            mirror.setEndAlpha(DrawingValues.parseScale(reflection.getAttribute("endA"), 0.0f));
            mirror.setStretch(DrawingValues.parseScale(reflection.getAttribute("stPos"), 0.0f));
            mirror.setHeightRatio(DrawingValues.parseScale(reflection.getAttribute("endPos"), 1.0f));
            mirror.setOffset(ValueParser.parseLength(reflection.getAttribute("dist"), 0.0f));
            mirror.setDistance(ValueParser.parseLength(reflection.getAttribute("blurRad"), 0.0f));
            mirror.setScaleX(Math.abs(DrawingValues.parseScale(reflection.getAttribute("sx"), 1.0f)));
            // The reflection is always drawn mirrored, so a flipping sy of -100% is full size.
            mirror.setScaleY(Math.abs(DrawingValues.parseScale(reflection.getAttribute("sy"), 1.0f)));
            effect.setOutline(mirror);
        }
        return effect;
    }

    private static int resolveColor(StyleMap node, StyleHost host, int defaultColor) {
        String color = StyleResolver.resolveColorChoice(node, host.getRoot(), null, host.getStyles());
        if (color == null) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

}
