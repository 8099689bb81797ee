/*
 * Four edge distances plus a flag, all public and mutable.
 */
package com.quaviza.layout;

public final class Margins {
    public float top;
    public float right;
    public float bottom;
    public float left;
    public boolean enabled;
}
