/*
 * Empty OmmlNode subtype; SubSupElement reads run formatting through its "ctrlPr" child.
 */
package com.quaviza.comath.fields.omml;

public final class SubSupPrElement extends OmmlNode {

}
