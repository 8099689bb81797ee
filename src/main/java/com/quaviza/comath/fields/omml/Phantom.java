/*
 * Declares no members, so its inherited convert returns null.
 */
package com.quaviza.comath.fields.omml;

public final class Phantom extends OmmlNode {
}
