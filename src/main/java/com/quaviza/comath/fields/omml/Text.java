/*
 * Plain OmmlNode subclass whose convert returns null.
 */
package com.quaviza.comath.fields.omml;

public final class Text extends OmmlNode {

}
