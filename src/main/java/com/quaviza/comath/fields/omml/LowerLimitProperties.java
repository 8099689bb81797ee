/*
 * Adds no members, so its inherited convert returns null.
 */
package com.quaviza.comath.fields.omml;

public final class LowerLimitProperties extends OmmlNode {
}
