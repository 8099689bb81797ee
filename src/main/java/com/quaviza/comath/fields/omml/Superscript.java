/*
 * Adds no members; conversion falls back to OmmlNode and returns null.
 */
package com.quaviza.comath.fields.omml;

public final class Superscript extends OmmlNode {

}
