/*
 * Empty OmmlNode subtype; SubscriptElement reads run formatting through its "ctrlPr" child.
 */
package com.quaviza.comath.fields.omml;

public final class SubscriptPrElement extends OmmlNode {

}
