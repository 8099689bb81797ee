/*
 * Adjusts one ARGB color through a chain of operations, each working in the color space it needs.
 * The color is held in one of three forms, plain RGB, linear RGB or HSL, and private converters
 * switch between them only when an operation asks for a different form. Multiply and screen work
 * on linear channels, while the lightness, saturation and hue operations work on HSL components.
 * getColor converts back to RGB and packs the result, so calls may come in any order and are
 * applied one after another to the same stored state.
 */
package com.quaviza.render;

import android.graphics.Color;

public final class ColorAdjuster
{
	/**
	 * Exponent that toLinear uses to remove the curve; toRgb applies its reciprocal to put the
	 * curve back.
	 */
	private static double gamma        = 2.299999952316284;
	private static double inverseGamma = 1 / gamma;

	/**
	 * In mode 1 the red, green and blue fields hold linear values scaled to 0..100000 rather than
	 * 0..255, and in mode 2 components holds hue in degrees and saturation and lightness in
	 * percent.
	 */
	private int mode = 0; //0: red, green, blue, 1: linearR, linearG, linearB, 2: hue, saturation, lightness

	private double alpha = -1; //[0,255]
	private double red   = -1; //[0,255]
	private double green = -1; //[0,255]
	private double blue  = -1; //[0,255]
	private double[] components = new double[]{ 0, 0, 0 };


	public ColorAdjuster(int rgb)
	{
		this.mode = 0;
		this.alpha = Color.alpha(rgb);
		this.red   = Color.red(rgb);
		this.green = Color.green(rgb);
		this.blue  = Color.blue(rgb);
	}


	public ColorAdjuster(int h, int s, int l)
	{
		this.mode = 2;
		// Each input is divided by its own scale before being stored, and no conversion runs until
		// an operation needs one.
		this.components[0] = h / 100000.0;
		this.components[1] = s / 1000.0;
		this.components[2] = l / 1000.0;
	}
	
	
	/**
	 * Loops until the mode is HSL. Linear is first turned back into RGB, and the next pass
	 * converts RGB to HSL. Example: 255,0,0 gives a delta of 1, a hue of (360+0)%360=0, a
	 * lightness of 0.5 and a saturation of 1/(1+0)=1, stored as 0, 100, 50.
	 */
	private void toHsl()
	{
		while (true)
		{
			if (this.mode == 0) //RGB
			{
				this.mode = 2;
				
				double hue        = 0;
				double saturation = 0;
				double lightness  = 0;
	
				double r = this.red / 255;
				double g = this.green / 255;
				double b = this.blue / 255;
				
				double minx = Math.min(r, Math.min(g, b));
				double maxx = Math.max(r, Math.max(g, b));
	
				double delta = maxx - minx;
	
				// A grey has no hue, so hue stays 0; its saturation is also set to 0 below.
				if (maxx != minx)
				{
					if (maxx == r)
						hue = (360 + 60 * (g - b) / delta) % 360;
					else if (maxx == g)
						hue = (120 + 60 * (b - r) / delta);
					else if (maxx == b)
						hue = (240 + 60 * (r - g) / delta);
				}
	
				lightness = (maxx + minx) / 2;
				saturation = maxx == minx ? 0 : (lightness <= 0.5 ? delta / (maxx + minx) : delta / (2 - maxx - minx));
	
				this.components[0] = hue;
				this.components[1] = saturation * 100;
				this.components[2] = lightness * 100;
			}
			else if (1 == this.mode) //Linear
				toRgb();
			else
				break;
		}
	}
	
	
	/**
	 * HSL to RGB: with l=50 and s=100, var_2=1 and var_1=0, so each channel lands in the 0..255
	 * range through hueToChannel. Linear values are divided by 100000, raised to the inverse
	 * exponent and capped at 255.
	 */
	private void toRgb()
	{
		if (2 == this.mode) //HSL
		{
			this.mode = 0;

			double h = this.components[0];
			double s = this.components[1];
			double l = this.components[2];

			// Reduces hue to a turn fraction in [0,1) for hue positive or zero, and brings
			// percentages back to 0..1.
			h = (h % 360) / 360.0;
			s = s / 100;
			l = l / 100;

		    double var_2 = (l < 0.5) ? (l * (1 + s)) : ((l + s) - (s * l));
		    double var_1 = (2 * l) - var_2;

		    this.red   = 255.0 * Math.max(0, hueToChannel(var_1, var_2, h + (1.0 / 3)));
		    this.green = 255.0 * Math.max(0, hueToChannel(var_1, var_2, h));
		    this.blue  = 255.0 * Math.max(0, hueToChannel(var_1, var_2, h - (1.0 / 3)));

		    this.red   = Math.min(red, 255.0d);
		    this.green = Math.min(green, 255.0d);
		    this.blue  = Math.min(blue, 255.0d);
		}
		else if (1 == this.mode) //Linear
		{
			this.mode = 0;

			//Apply g-Curve
			double gamma = ColorAdjuster.inverseGamma;

			double r = this.red / (double)100000;
			this.red = 255 * Math.pow(r, gamma);
			this.red = Math.min(255, this.red);

			double g = this.green / (double)100000;
			this.green = 255 * Math.pow(g, gamma);
			this.green = Math.min(255, this.green);

			double b = this.blue / (double)100000;
			this.blue = 255 * Math.pow(b, gamma);
			this.blue = Math.min(255, this.blue);
		}
	}
	
	
	/**
	 * HSL has no direct path to linear, so it converts to RGB and then recurses once to take the
	 * RGB branch.
	 */
	private void toLinear()
	{
		if (2 == this.mode) //HSL
		{
			this.toRgb();
			this.toLinear();
		}
		else if (this.mode == 0) //RGB
		{
			this.mode = 1;

			//Remove g-Curve
			double gamma = ColorAdjuster.gamma;

			double r = this.red / 255.0;
			this.red = (double)100000 * Math.pow(r, gamma);

			double g = this.green / 255.0;
			this.green = (double)100000 * Math.pow(g, gamma);

			double b = this.blue / 255.0;
			this.blue = (double)100000 * Math.pow(b, gamma);
		}
	}


	/**
	 * Wraps var into range by a single step of one, then uses a piecewise-linear ramp: it rises
	 * from low to high over the first sixth, stays at high until one half, falls until two thirds
	 * and stays at low after that.
	 */
	private static double hueToChannel(double low, double high, double var)
	{
		if (var < 0)
		    var += 1;

		if (var > 1)
		    var -= 1;

		double result;

		if ((6 * var) < 1)
		    result = (low + ((high - low) * 6 * var));
		else if ((2 * var) < 1)
		    result = high;
		else if ((3 * var) < 2)
		    result = (low + ((high - low) * 6 * (2.0 / 3 - var)));
		else
		    result = low;

		return result;
	}


    /**
     * -1 leaves alpha as it is. Otherwise alpha is scaled by the input over 100000, so 50000
     * halves it, and the result is clamped to 0..255.
     */
    public final void setAlpha(int alpha)
    {
    	if (alpha == -1)
    		return;
    	
    	double t = alpha / 100000.0;
        this.alpha = this.alpha * t;
        
        this.alpha = Math.min(255, Math.max(0, this.alpha));
    }


	/**
	 * Scales the linear channels by mul/100000, so 50000 halves linear intensity. -1 and 100000
	 * both mean no change and skip the conversion.
	 */
	public final void multiply(int mul)
	{
		if (mul == -1)
			return;

		if (mul == 100000)
			return;

		this.toLinear();

		double coeff = mul / 100000.0f;

		this.red *= coeff;
		this.green *= coeff;
		this.blue *= coeff;
	}


	public final void screen(int scrn)
	{
		if (scrn == -1)
			scrn = 100000;

		if (scrn == 100000)
			return;

		this.toLinear();

		double t = scrn / 100000.0f;

		// Moves each channel towards the linear maximum: t=1 keeps the channel, and t=0 makes it
		// 100000.
		this.red   = 100000 - (100000 - this.red) * t;
		this.green = 100000 - (100000 - this.green) * t;
		this.blue  = 100000 - (100000 - this.blue)  * t;
	}
	
	
	public final void blendLightness(int blendFraction)
	{
		if (blendFraction == -1)
			blendFraction = 0;
		
		if (blendFraction == 0)
			return;
		
		this.toHsl();
		
		// Mixes lightness towards 100 by a percentage. With blendFraction 60 and lightness 50, the
		// result is 50*60/100 + 40 = 70.
		this.components[2] = this.components[2] * blendFraction / 100 + (100 - blendFraction);
	}
	
	
	public final void addLightness(int lum)
	{
		if (lum == -1)
			lum = 0;
		
		if (lum == 0)
			return;
		
		this.toHsl();

		this.components[2] = this.components[2] + lum / 1000.0;
	}

	
	public final void scaleLightness(int lum)
	{
		if (lum == -1)
			lum = 100000;
		
		if (lum == 100000)
			return;
		
		this.toHsl();
		
		this.components[2] = this.components[2] * (lum / 100000.0);
	}


	public final void addSaturation(int sat)
	{
		if (sat == -1)
			sat = 0;

		if (sat == 0)
			return;

		this.toHsl();

		this.components[1] = this.components[1] + sat / 1000.0;
	}


	public final void scaleSaturation(int sat)
	{
		if (sat == -1)
			sat = 100000;

		if (sat == 100000)
			return;

		this.toHsl();

		this.components[1] = this.components[1] * (sat / 100000.0);
	}


	public final void addHue(int hue)
	{
		if (hue == -1)
			hue = 0;

		if (hue == 0)
			return;

		this.toHsl();

		this.components[0] = this.components[0] + hue / 1000.0;
	}


	public final void scaleHue(int hue)
	{
		if (hue == -1)
			hue = 100000;

		if (hue == 100000)
			return;

		this.toHsl();

		this.components[0] = this.components[0] * (hue / 100000.0);
	}


	/**
	 * Always ends in RGB mode and casts each channel to int, which truncates the fractions.
	 */
	public final int getColor()
	{
		this.toRgb();

		return Color.argb((int)this.alpha, (int)this.red, (int)this.green, (int)this.blue);
	}
}
