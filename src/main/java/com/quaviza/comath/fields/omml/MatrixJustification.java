/*
 * Matrix2 takes its val attribute as the table alignment; convert returns null.
 */
package com.quaviza.comath.fields.omml;

public final class MatrixJustification extends OmmlNode {
}
