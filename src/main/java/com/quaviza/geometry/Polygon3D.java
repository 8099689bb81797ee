/*
 * Holds an ordered array of Point3D vertices and derives new vertex arrays from it. addVertex
 * grows the array by copying it through append, reversed builds a new polygon from a recursively
 * reversed array, and translate rewrites the vertices in place. sideOfPlane classifies this
 * polygon's vertices against another polygon's plane relative to a viewpoint, and Scene3D uses it
 * to order overlapping faces. Equality and hashing follow the vertex arrays element by element.
 */
package com.quaviza.geometry;

import java.util.Arrays;

public class Polygon3D
{
	Point3D[] vertices;

	public Polygon3D()
	{
	}

	public Polygon3D(Point3D[] vertices)
	{
		this.vertices = vertices;
	}

	public final void addVertex(Point3D vertex)
	{
		// A polygon made with the no-argument constructor has null vertices; starting from an
		// empty array lets append copy it.
		if (this.vertices == null)
			this.vertices = new Point3D[0];

		this.vertices = append(vertex, this.vertices);
	}

	public static Point3D[] append(Point3D a, Point3D[] list)
	{
		Point3D[] temp = new Point3D[list.length + 1];
		System.arraycopy(list, 0, temp, 0, list.length);
		temp[list.length] = a;
		return temp;
	}

	/**
	 * Puts the first element behind the reversed rest. For one element the input array itself is
	 * returned, so reversed then shares it, and a null array fails on its length.
	 */
	private static Point3D[] reverse(Point3D[] b)
	{
		if (b.length == 0)
			return new Point3D[0];
		
		if (b.length == 1)
			return b;

		Point3D[] a = new Point3D[1];
		a[0] = b[0];

		Point3D[] reverseRest = reverse(Arrays.copyOfRange(b, 1, b.length));

		Point3D[] c = new Point3D[a.length + reverseRest.length];

		System.arraycopy(reverseRest, 0, c, 0, reverseRest.length);
		System.arraycopy(a, 0, c, reverseRest.length, a.length);

		return c;
	}

	public final Polygon3D reversed()
	{
		Point3D[] vertices = reverse(this.vertices);

		return new Polygon3D(vertices);
	}

	/**
	 * Replaces entries in the existing array and returns this, so anything sharing that array sees
	 * the shift.
	 */
	public final Polygon3D translate(double dx, double dy, double dz)
	{
		for (int i = 0; i < this.vertices.length; ++i)
			this.vertices[i] = this.vertices[i].translate(dx, dy, dz);

		return this;
	}

	/**
	 * The plane comes from the first three vertices of polygon: normal = (p1−p0)×(p2−p0), constant
	 * = n·p0. Each of this polygon's vertices counts toward side when its signed value has the
	 * camera's sign, and toward zero when the product is within ±1e-9. Integer division returns 1
	 * only when every vertex is on the camera's side or on the plane: 3 on that side and 1 on it
	 * give 4/4 = 1, while 2 and 2 opposite give 2/4 = 0.
	 */
	public final int sideOfPlane(Polygon3D polygon, Point3D camera)
	{
		Point3D[] points = polygon.vertices;

		Vector3 v1 = Vector3.between(points[0], points[1]);
		Vector3 v2 = Vector3.between(points[0], points[2]);

		Vector3 normal = Vector3.cross(v1, v2);

		Point3D referencePoint = polygon.vertices[0];
		Vector3 w = Vector3.between(Point3D.ORIGIN, referencePoint);
		Vector3 cameraVector = Vector3.between(Point3D.ORIGIN, camera);
		double constant = Vector3.dot(normal, w);
		double rhs = Vector3.dot(normal, cameraVector) - constant;
		double epsilon = 1.000000000000000E-009;

		int side = 0; int zero = 0;

		for (int i = 0; i < this.vertices.length; ++i)
		{
			Vector3 otherVector = Vector3.between(Point3D.ORIGIN, this.vertices[i]);
			double lhs = Vector3.dot(normal, otherVector) - constant;
			double product = lhs * rhs;

			if (product >= epsilon)
				++side;

			if ((product < -(epsilon)) || (product >= epsilon))
				continue;

			++zero;
		}

		if (side == 0)
			return 0;
		
		return (side + zero) / this.vertices.length;
	}

	/**
	 * Needs the exact same class; vertices compare with Point3D.equals.
	 */
	public boolean equals(Object object)
	{
		if (this == object)
			return true;
		
		if ((object == null) || (getClass() != object.getClass()))
			return false;
		
		Polygon3D polygon3d = (Polygon3D)object;
		
		return Arrays.equals(this.vertices, polygon3d.vertices);
	}

	public int hashCode()
	{
		return Arrays.hashCode(this.vertices);
	}
}
