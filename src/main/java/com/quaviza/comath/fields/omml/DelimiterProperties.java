/*
 * Adds no behavior; the inherited convert returns null for this node.
 */
package com.quaviza.comath.fields.omml;

public final class DelimiterProperties extends OmmlNode {
}
