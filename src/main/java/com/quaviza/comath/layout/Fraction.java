package com.quaviza.comath.layout;

/**
 * A vertical box containing the fraction bar and the denominator (a Box object).
 * The numerator is not included in here.
 */
public final class Fraction extends VerticalBox
{
    /**
     * The first strut sets the box height to the bar thickness. Every later child only adds depth,
     * so the baseline sits on top of the bar.
     */
    public Fraction
        (final Box denominator, final float linespread, final float thickness, final Integer color)
    {
        this.add (new Strut (0f, thickness, 0f, 0f));
        this.add (new Rule (thickness, denominator.getWidth(), 0f, color));
        this.add (new Strut (0f, linespread, 0f, 0f));
        this.add (denominator);
    }
    
    /**
     * @param doubleBar Whether a double bar is drawn instead of a single bar.
     */
    public Fraction (final Box denominator, final float linespread, final float thickness,
                     final Integer color, final boolean doubleBar)
    {
        this.add (new Strut (0f, thickness, 0f, 0f));
        this.add (new Rule (thickness, denominator.getWidth(), 0f, color));
        // The second bar repeats the first and is separated from it by a strut of the same
        // thickness.
        if (doubleBar)
        {
            this.add (new Strut (0f, thickness, 0f, 0f));
            this.add (new Rule (thickness, denominator.getWidth(), 0f, color));
        }
        this.add (new Strut (0f, linespread, 0f, 0f));
        this.add (denominator);
    }
}
