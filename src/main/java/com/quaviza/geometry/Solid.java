/*
 * Holds a solid as an array of Polygon3D faces. extrude builds that array from a base polygon, a
 * start point and a length along z, and sortByDepth reorders it in place by a per-face depth key
 * for Scene3D.addSolid. Equality and hashing follow the face array element by element.
 */
package com.quaviza.geometry;

import java.util.Arrays;

public class Solid
{
	private Polygon3D[] polygons;

	public final void setPolygons(Polygon3D[] polygons)
	{
		this.polygons = polygons;
	}

	public Polygon3D[] getPolygons()
	{
		return this.polygons;
	}

	/**
	 * The key is the mean of x + y − 2z over a face's vertices, so (0,0,0) and (2,2,1) give (0 +
	 * 2)/2 = 1. A bubble sort orders faces ascending inside this.polygons, keeps ties in place,
	 * and returns that same array.
	 */
	public final Polygon3D[] sortByDepth()
	{
		double[] depthList = new double[this.polygons.length];

		for (int i = 0; i < depthList.length; ++i)
		{
			double depth = 0;

			Polygon3D polygon = this.polygons[i];

			int pointCount = polygon.vertices.length;

			for (int j = 0; j < pointCount; ++j)
			{
				Point3D point = polygon.vertices[j];

				depth += (point.x + point.y - 2 * point.z);
			}

			// A face with no vertices gets depth 0 instead of dividing by zero.
			depthList[i] = (depth / (pointCount != 0 ? pointCount : 1));
		}

		// sort polygons.
		boolean sorted = true;
		int index = 0;

		while (sorted)
		{
			sorted = false;
			// Each pass moves the largest remaining key to the end, so the next pass stops one
			// element sooner.
			index += 1;

			for (int i = 0; i < this.polygons.length - index; ++i)
			{
				if (depthList[i] > depthList[(i + 1)])
				{
					Polygon3D temp = this.polygons[i];
					double depth = depthList[i];

					this.polygons[i] = this.polygons[(i + 1)];
					depthList[i] = depthList[(i + 1)];

					this.polygons[(i + 1)] = temp;
					depthList[(i + 1)] = depth;

					sorted = true;
				}
			}
		}

		return this.polygons;
	}

	/**
	 * With n base vertices there are n + 2 faces: the end face (base plus startPoint, shifted by
	 * length in z), two quads joining startPoint to the last and first base vertices, and n − 1
	 * quads along consecutive base edges. A triangle gives five.
	 */
	public final void extrude(Polygon3D face, Point3D startPoint, double length)
	{
		Polygon3D startFace = new Polygon3D(face.vertices);
		// addVertex appends into a new array, so face.vertices itself is unchanged.
		startFace.addVertex(startPoint);

		Point3D[] endPoints = new Point3D[startFace.vertices.length];

		for (int i = 0; i < startFace.vertices.length; ++i)
			endPoints[i] = startFace.vertices[i].translate(0, 0, length);

		Polygon3D endFace = new Polygon3D(endPoints);

		Polygon3D[] solidPolygons = new Polygon3D[face.vertices.length + 2];

		solidPolygons[0] = endFace;

		Point3D[] connectingFace = new Point3D[4];

		connectingFace[0] = endFace.vertices[(face.vertices.length - 1)];
		connectingFace[1] = face.vertices[(face.vertices.length - 1)];
		connectingFace[2] = startPoint;
		connectingFace[3] = startPoint.translate(0, 0, length);

		solidPolygons[1] = new Polygon3D(connectingFace);

		Point3D[] lastFace = new Point3D[4];

		lastFace[0] = face.vertices[0];
		lastFace[1] = endFace.vertices[0];
		lastFace[2] = startPoint.translate(0, 0, length);
		lastFace[3] = startPoint;

		solidPolygons[2] = new Polygon3D(lastFace);

		// for each edge of the polygons, a face is formed between corresponding
		// vertices.
		for (int i = 0; i < face.vertices.length - 1; ++i)
		{
			Point3D[] joiningFace = new Point3D[4];

			joiningFace[0] = endFace.vertices[i];
			joiningFace[1] = face.vertices[i];
			// i + 1 stays below n here, so the modulo never wraps.
			joiningFace[2] = face.vertices[((i + 1) % face.vertices.length)];
			joiningFace[3] = endFace.vertices[((i + 1) % face.vertices.length)];

			solidPolygons[(i + 3)] = new Polygon3D(joiningFace);
		}

		this.polygons = solidPolygons;
	}

	public boolean equals(Object object)
	{
		if (this == object)
			return true;
		
		if (!(object instanceof Solid))
			return false;
		
		Solid solid = (Solid)object;
		
		return Arrays.equals(this.polygons, solid.polygons);
	}

	public int hashCode()
	{
		return Arrays.hashCode(this.polygons);
	}
}
