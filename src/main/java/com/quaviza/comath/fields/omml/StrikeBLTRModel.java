/*
 * Empty OmmlNode subtype; BorderBoxElement reads its "m:val" property for the strikeBLTR flag.
 */
package com.quaviza.comath.fields.omml;

public final class StrikeBLTRModel extends OmmlNode {

}
