/*
 * Inherits everything from OmmlNode, so converting it yields null.
 */
package com.quaviza.comath.fields.omml;

public final class Style extends OmmlNode {

}
