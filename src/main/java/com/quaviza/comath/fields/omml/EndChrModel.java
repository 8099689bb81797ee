/*
 * Empty OmmlNode subtype; NaryElement takes its "val" attribute as the Symbol name.
 */
package com.quaviza.comath.fields.omml;

public final class EndChrModel extends OmmlNode {

}
