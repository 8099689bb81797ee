/*
 * Plain OmmlNode subclass whose inherited convert returns null.
 */
package com.quaviza.comath.fields.omml;

public final class EquationArray extends OmmlNode {
}
