/*
 * Three-component vector for plane tests and shading: between and cross return a zero vector on
 * null input, dot has no null check, and normalize scales this vector in place.
 */
package com.quaviza.geometry;

public final class Vector3
{
	protected double dx;
	protected double dy;
	protected double dz;

	public Vector3(double dx, double dy, double dz)
	{
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}

	public static Vector3 between(Point3D a, Point3D b)
	{
		if ((a == null) || (b == null))
			return new Vector3(0, 0, 0);

		return new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
	}

	public static Vector3 cross(Vector3 v1, Vector3 v2)
	{
		if ((v1 == null) || (v2 == null))
			return new Vector3(0, 0, 0);
		
		double dx = v1.dy * v2.dz - v2.dy * v1.dz;
		double dy = (v1.dx * v2.dz - v1.dz * v2.dx) * -1;
		double dz = v1.dx * v2.dy - v1.dy * v2.dx;

		return new Vector3(dx, dy, dz);
	}

	public static double dot(Vector3 v1, Vector3 v2)
	{
		double dotProduct = v1.dx * v2.dx + v1.dy * v2.dy + v1.dz * v2.dz;

		return dotProduct;
	}

	public final Vector3 normalize()
	{
		double size = Math.sqrt(dx * dx + dy * dy + dz * dz);

		// Prevent division by zero.
		if (size == 0)
			return new Vector3(0, 0, 0);

		// The vector itself changes and is returned, so holders see unit length; only the zero
		// case returns a new object.
		this.dx /= size;
		this.dy /= size;
		this.dz /= size;

		return this;
	}
}
