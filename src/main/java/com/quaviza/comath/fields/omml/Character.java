/*
 * Has no members; children are kept by addChild and convert returns null.
 */
package com.quaviza.comath.fields.omml;

public final class Character extends OmmlNode {

}
