/*
 * Matrix2 reads its mcs child for alignment; converting it returns null.
 */
package com.quaviza.comath.fields.omml;

public final class MatrixProperties extends OmmlNode {
}
