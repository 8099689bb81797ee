/*
 * Uses OmmlNode unchanged, so converting it yields null and no model element.
 */
package com.quaviza.comath.fields.omml;

public final class Equation extends OmmlNode {
}
