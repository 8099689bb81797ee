/*
 * Adds no members; PreSubSuperscript reads only its ctrlPr child.
 */
package com.quaviza.comath.fields.omml;

public final class PreSubSuperscriptProperties extends OmmlNode {
}
