/*
 * Inherits everything from OmmlNode, so its conversion produces null.
 */
package com.quaviza.comath.fields.omml;

public final class Delimiter extends OmmlNode {
}
