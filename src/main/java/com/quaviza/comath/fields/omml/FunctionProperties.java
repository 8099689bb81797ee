/*
 * Function2 requires this child and reads only its ctrlPr; convert returns null.
 */
package com.quaviza.comath.fields.omml;

public final class FunctionProperties extends OmmlNode {

}
