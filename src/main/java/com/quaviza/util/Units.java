package com.quaviza.util;

public final class Units
{
	private static int dotsPerInch = 96;
	// EMUs per inch divided by pixels per inch
	private static int emuPerPixel = 914400 / Units.dotsPerInch;

	public static float emuToPixels(double emu)
	{
		return (float)(emu / emuPerPixel);
	}
}
