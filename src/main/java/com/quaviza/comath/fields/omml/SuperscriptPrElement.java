/*
 * Empty OmmlNode subtype; SuperscriptElement reads run formatting through its "ctrlPr" child.
 */
package com.quaviza.comath.fields.omml;

public final class SuperscriptPrElement extends OmmlNode {

}
