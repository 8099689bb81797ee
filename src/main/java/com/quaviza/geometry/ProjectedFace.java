/*
 * Pairs a Polygon3D with the screen path, fill paint and draw order that Scene3D builds for it;
 * Scene3D fills screenPoints and path in layout and reads placed while sorting.
 */
package com.quaviza.geometry;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.quaviza.drawing3.Color2;

public final class ProjectedFace
{
	Point3D[] screenPoints;

	Path path;

	int placed;

	Paint paint;

	Polygon3D polygon;

	private Color2 color;

	private Solid solid;

	private int order;

	/**
	 * Copies references only, so the copy shares path, paint and screen points with its source.
	 */
	ProjectedFace(ProjectedFace from)
	{
		super();
		this.screenPoints = from.screenPoints;
		this.path = from.path;
		this.placed = from.placed;
		this.paint = from.paint;
		this.polygon = from.polygon;
		this.color = from.color;
		this.solid = from.solid;
		this.order = from.order;
	}

	ProjectedFace(Polygon3D polygon, Color2 color, Solid solid, int order)
	{
		super();
		this.path = new Path();
		this.placed = 0;

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setStyle(Paint.Style.FILL_AND_STROKE);

		// Faces without a solid get a 1-pixel stroke; 0 makes Android draw a hairline.
		if (solid == null)
			this.paint.setStrokeWidth(1);
		else
			this.paint.setStrokeWidth(0);

		this.polygon = polygon;
		this.color = color;
		this.solid = solid;
		this.paint.setColor(Color.argb((int)color.alpha, (int)color.red, (int)color.green, (int)color.blue));

		this.order = order;
	}
	
	public final String toString()
	{
		String outPut = new String();
		
		String name = (solid == null? "line" : solid.toString());
		
		outPut += name + this.order + ":[";
		
		for (Point3D vertex : this.polygon.vertices)
			outPut += "(" + (int)(vertex.x * 100) + ", " + (int)(vertex.y * 100) + " ," + (int)(vertex.z * 100) + ")";
		
		outPut += "]";
		
		return outPut;
	}
}
