/*
 * Has no members of its own; convert returns null through OmmlNode.
 */
package com.quaviza.comath.fields.omml;

public final class EquationProperties extends OmmlNode {
}
