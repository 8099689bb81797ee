/*
 * Empty OmmlNode subtype whose flag and "ctrlPr" children BorderBoxElement reads.
 */
package com.quaviza.comath.fields.omml;

public final class BorderBoxPrModel extends OmmlNode {

}
