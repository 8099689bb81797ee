/*
 * Declares nothing of its own; its inherited convert always returns null.
 */
package com.quaviza.comath.fields.omml;

public final class Bar extends OmmlNode {

}
