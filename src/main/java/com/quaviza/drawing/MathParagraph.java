package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * An Office Math paragraph (m:oMathPara) inside a text body.
 */
public final class MathParagraph extends StyleMap {
}
