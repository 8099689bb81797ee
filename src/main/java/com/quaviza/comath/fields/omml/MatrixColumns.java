/*
 * Plain OmmlNode; Matrix2 reads an mc child from it directly.
 */
package com.quaviza.comath.fields.omml;

public final class MatrixColumns extends OmmlNode {
}
