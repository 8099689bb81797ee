/*
 * Plain holder for a font family name, which is null until assigned.
 */
package com.quaviza.comath.model;

public final class Style
{
    public String fontFamily;
}
