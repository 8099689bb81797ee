/*
 * Declares a final OmmlNode subtype that adds no members.
 */
package com.quaviza.comath.fields.omml;

public final class ParamContainer extends OmmlNode {

}
