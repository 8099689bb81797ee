/*
 * Declares nothing; its inherited convert returns null.
 */
package com.quaviza.comath.fields.omml;

public final class SubSuperscriptProperties extends OmmlNode {
}
