/*
 * An OmmlNode with no overrides, so converting it yields null.
 */
package com.quaviza.comath.fields.omml;

public final class Box extends OmmlNode {

}
