/*
 * GroupCharacter reads groupChrPr as this type for its chr and pos children.
 */
package com.quaviza.comath.fields.omml;

public final class Subscript extends OmmlNode {
}
