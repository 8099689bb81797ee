/*
 * Empty OmmlNode subtype; NaryElement reads its "begChr", "endChr" and "ctrlPr" children.
 */
package com.quaviza.comath.fields.omml;

public final class DelimiterPrModel extends OmmlNode {

}
