/*
 * Declares nothing itself; converting it yields null via OmmlNode.
 */
package com.quaviza.comath.fields.omml;

public final class MathParagraph extends OmmlNode {
}
