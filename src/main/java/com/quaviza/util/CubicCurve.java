/*
 * A cubic polynomial, evaluated with Horner's scheme, plus a helper that splits an integer list
 * into runs.
 */
package com.quaviza.util;

import java.util.ArrayList;

/**
 * cx = c0 + c1 * x + c2 * x * x + c3 * x * x * x;
 *
 */
public final class CubicCurve
{
	private float constant  = 0;
	private float linear    = 0;
	private float quadratic = 0;
	private float cubic     = 0;


	public CubicCurve(float constant, float linear, float quadratic, float cubic)
	{
		this.constant = constant;
		this.linear = linear;
		this.quadratic = quadratic;
		this.cubic = cubic;
	}


	public final float evaluate(float x)
	{
		return ((cubic * x + quadratic) * x + linear) * x + constant;
	}


	/**
	 * Starts a new group whenever a value is not one more than the previous one. For example,
	 * [3,4,5,8,9] becomes [[3,4,5],[8,9]]. An empty input gives an empty list.
	 */
	public static ArrayList groupConsecutive(ArrayList s)
	{
		ArrayList result = new ArrayList();

		ArrayList currentGroup = null;
		for (int currentIndex : (ArrayList<Integer>)s)
		{
			if (currentGroup == null
				||
				(Integer)currentGroup.get(currentGroup.size() - 1) + 1 != currentIndex)
			{
				currentGroup = new ArrayList<Integer>();
				result.add(currentGroup);
			}

			currentGroup.add(currentIndex);
		}

		return result;
	}
}
