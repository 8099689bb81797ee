/*
 * Adds nothing; Matrix2 reads only its mcJc child, and convert returns null.
 */
package com.quaviza.comath.fields.omml;

public final class MatrixColumnProperties extends OmmlNode {
}
