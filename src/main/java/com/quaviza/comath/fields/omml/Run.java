/*
 * Has no members of its own; convert returns null via OmmlNode.
 */
package com.quaviza.comath.fields.omml;

public final class Run extends OmmlNode {

}
