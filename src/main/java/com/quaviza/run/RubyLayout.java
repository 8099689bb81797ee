/*
 * Holds the floor on annotation size and the base gap that RubyRun.update applies.
 */
package com.quaviza.run;

public final class RubyLayout
{
    public float minWidth;
    public float minGap;
    private RubyRun owner;
    private int flags;

    public RubyLayout(RubyRun ruby)
    {
        owner = ruby;
        flags = 0;
    }
}
