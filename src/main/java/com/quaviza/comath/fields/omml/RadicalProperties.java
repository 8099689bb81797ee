/*
 * Radical requires this child and reads only its ctrlPr.
 */
package com.quaviza.comath.fields.omml;

public final class RadicalProperties extends OmmlNode {
}
