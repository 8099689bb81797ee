/*
 * Empty OmmlNode subtype; NaryElement takes its "val" attribute as the Symbol text.
 */
package com.quaviza.comath.fields.omml;

public final class GroupChrPrModel extends OmmlNode {

}
