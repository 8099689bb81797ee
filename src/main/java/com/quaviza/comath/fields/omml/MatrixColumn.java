/*
 * No members; conversion falls back to OmmlNode and returns null.
 */
package com.quaviza.comath.fields.omml;

public final class MatrixColumn extends OmmlNode {
}
