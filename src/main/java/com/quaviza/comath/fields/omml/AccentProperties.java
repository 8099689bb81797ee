/*
 * Adds no members, so convert is inherited from OmmlNode and returns null.
 */
package com.quaviza.comath.fields.omml;

public final class AccentProperties extends OmmlNode {

}
