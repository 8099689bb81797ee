/*
 * Empty OmmlNode subtype whose "ctrlPr" and "pos" children BarElement reads.
 */
package com.quaviza.comath.fields.omml;

public final class BarPrModel extends OmmlNode {

}
