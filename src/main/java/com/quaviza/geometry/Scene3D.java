/*
 * Collects polygons and solids as shaded ProjectedFace entries, projects them to 2D, orders them
 * for painting and draws them on an Android Canvas. The add methods append faces with a running
 * order number and a color shaded against a fixed light. layout then projects every vertex,
 * rebuilds each face's Path and reorders the face list so that faces judged behind come first, and
 * draw paints that list in order. The setters and each added face mark the scene dirty so the next
 * layout recomputes.
 */
package com.quaviza.geometry;

import android.graphics.Canvas;

import com.quaviza.drawing3.Color2;
import com.quaviza.render.style.CharKind;

import java.util.ArrayList;
import java.util.List;

public final class Scene3D implements Cloneable
{
	private double scale, yFactor, zFactor;

	private double originX, originY;

	// Values used to determine shading on 3D solids.
	private final Vector3 lightVector = new Vector3(20, -35, -30);

	/**
	 * Raw list of ProjectedFace; layout replaces it with sorted copies.
	 */
	private List faces;
	private double angle;
	private int order;

	private Point3D viewDirection = new Point3D(12, 2, 2);

	private double radius;
	private double[][] axisPoints;
	private final Vector3 normalizedLight;

	private final double ambient;
	private final Color2 baseColor;
	private int cachedX, cachedY;
	private boolean dirty;

	public Scene3D()
	{
		this.order = 0;
		this.faces = new ArrayList();
		this.angle = 2.617993877991494;
		this.radius = 70;

		this.axisPoints = new double[][]
		{
		{ radius * Math.cos(angle), radius * Math.sin(angle) },
		{ radius * Math.cos(Math.PI - angle), radius * Math.sin(Math.PI - angle) } };

		// normalize scales lightVector in place and returns it, so both fields refer to the same
		// unit vector.
		this.normalizedLight = this.lightVector.normalize();

		this.ambient = 0.150000000000000000;
		this.baseColor = new Color2(255.00000000000000000, 255, 255);
		this.cachedX = (-1);
		this.cachedY = (-1);

		this.dirty = true;
	}

	public final void setOrigin(double originX, double originY)
	{
		this.originX = originX;
		this.originY = originY;
		this.dirty = true;
	}

	/**
	 * Copies projection settings only; the new scene starts with no faces and order 0.
	 */
	public final Scene3D copy()
	{
		Scene3D scene = new Scene3D();

		scene.originX = originX;
		scene.originY = originY;
		scene.scale = scale;
		scene.yFactor = yFactor;
		scene.zFactor = zFactor;
		scene.angle = angle;

		return scene;
	}

	/**
	 * With angle 0, scale 1, both factors 1 and point (2,3,4), x = originX + 2 + 3 and y = originY
	 * − 4.
	 */
	public final Point3D project(Point3D point)
	{
		double x = originX + scale * point.x * Math.cos(angle) + point.y * yFactor;
		double y = originY + scale * point.x * Math.sin(angle) - point.z * zFactor;
		return new Point3D(x, y);
	}

	public final void addPolygon(Polygon3D polygon, Color2 color)
	{
		addFace(polygon, color, null);
	}

	public final void addPolygons(Polygon3D[] polygons, Color2 color)
	{
		for (Polygon3D elem : polygons)
			addFace(elem, color, null);
	}

	/**
	 * sortByDepth reorders the solid's own array first, so order numbers follow that depth order.
	 */
	public final void addSolid(Solid solid, Color2 color)
	{
		Polygon3D[] polygons = solid.sortByDepth();

		for (Polygon3D polygon : polygons)
			addFace(polygon, color, solid);
	}

	private void addFace(Polygon3D polygon, Color2 baseColor, Solid solid)
	{
		this.dirty = true;

		ProjectedFace face = new ProjectedFace(polygon, shadeFace(polygon, baseColor), solid, this.order);
		this.faces.add(face);
		this.order += 1;
	}

	/**
	 * The normal is (p0−p1)×(p1−p2), normalized. Its cosine with the unit light times 0.15 gives a
	 * brightness between −0.15 and 0.15, and collinear first vertices give 0.
	 */
	private Color2 shadeFace(Polygon3D polygon3d, Color2 baseColor)
	{
		double v1X = polygon3d.vertices[0].x - polygon3d.vertices[1].x;
		double v1Y = polygon3d.vertices[0].y - polygon3d.vertices[1].y;
		double v1Z = polygon3d.vertices[0].z - polygon3d.vertices[1].z;
		double v2X = polygon3d.vertices[1].x - polygon3d.vertices[2].x;
		double v2Y = polygon3d.vertices[1].y - polygon3d.vertices[2].y;
		double v2Z = polygon3d.vertices[1].z - polygon3d.vertices[2].z;

		// Cross product.
		double normX = v1Y * v2Z - v2Y * v1Z;
		double normY = v2Z * v1X - v1Z * v2X;
		normY *= -1;
		double normZ = v1X * v2Y - v2X * v1Y;

		// Normalize the vector.
		double size = Math.sqrt(normX*normX + normY*normY + normZ*normZ);
		if (size != 0)
		{
			normX /= size;
			normY /= size;
			normZ /= size;
		}
		else
			normX = normY = normZ = 0;

		double cosTheta = normX * normalizedLight.dx + normY * normalizedLight.dy + normZ * normalizedLight.dz;

		double brightness = ambient * cosTheta;

		return baseColor.blend(brightness, this.baseColor);
	}

	public final void layout(int x, int y, boolean fill, boolean stroke, boolean clearSurface)
	{
		// x and y only key this cache; projection uses the origin, and setOrigin, setFactors and
		// setAngle set dirty.
		if (cachedX == x && cachedY == y && !this.dirty)
			return;
		
		cachedX = x;
		cachedY = y;
		
		this.dirty = false;

		int faceCount = this.faces.size();

		for (int i = 0; i < faceCount; i++)
		{
			ProjectedFace face = (ProjectedFace)faces.get(i);

			face.screenPoints = new Point3D[face.polygon.vertices.length];

			// Rewinding first stops the old contour being drawn along with the new one.
			if (!face.path.isEmpty())
				face.path.rewind();

			// Loop through the vertices of the Polygon3D, add to the ProjectedFace
			for (int j = 0, vertexCount = face.polygon.vertices.length; j < vertexCount; j++)
			{
				Point3D vertex = face.polygon.vertices[j];

				face.screenPoints[j] = project(vertex);
			}

			// Each face needs at least one vertex, or this index fails.
			face.path.moveTo((float)face.screenPoints[0].x, (float)face.screenPoints[0].y);

			for (int s = 1, pointCount = face.screenPoints.length; s < pointCount; ++s)
				face.path.lineTo((float)face.screenPoints[s].x, (float)face.screenPoints[s].y);

			face.path.close();
		}
		
	    List sortedFaces = new ArrayList();
	    
	    int sz = this.faces.size();
	    List relations = new ArrayList(sz);

	    for (int i = 0; i < sz; i++)
	      relations.add(i, new ArrayList());

	    // Each sideOfPlane call gives 0 or 1. side is −1 when face1 lies wholly on the view side
	    // of face2's plane but not the reverse, so j must paint before i; +1 records the opposite.
	    // Equal results add no constraint.
	    for (int i = 0; i < sz; i++)
	    {
	      ProjectedFace face1 = (ProjectedFace)this.faces.get(i);

	      for (int j = 0; j < i; j++)
	      {
	        ProjectedFace face2 = (ProjectedFace)this.faces.get(j);

	        if (!CharKind.overlaps(face1.screenPoints, face2.screenPoints))
	          continue;

	        Polygon3D p1 = face1.polygon;
	        Polygon3D p2 = face2.polygon;

	        int side = p2.sideOfPlane(p1, this.viewDirection) - 
	          p1.sideOfPlane(p2, this.viewDirection);

	        if (side < 0)
	          ((List)relations.get(i)).add(Integer.valueOf(j));
	        else if (side > 0)
	        {
	          ((List)relations.get(j)).add(Integer.valueOf(i));
	        }
	      }
	    }

	    // Each pass places every unplaced face whose recorded predecessors are all placed,
	    // appending a copy; the loop ends after a pass that places nothing.
	    int notTransitive = 1;

	    while (notTransitive == 1)
	    {
	      notTransitive = 0;

	      for (int i = 0; i < sz; i++)
	      {
	        ProjectedFace pi = (ProjectedFace)this.faces.get(i);
	        List indexes = (List)relations.get(i);

	        if (pi.placed == 0) {
	          boolean allPlaced = true;

	          for (int j = 0; j < indexes.size(); j++) {
	            ProjectedFace pj = (ProjectedFace)this.faces.get(((Integer)indexes.get(j)).intValue());

	            if (pj.placed == 0)
	              allPlaced = false;
	          }
	          if (allPlaced) {
	            // The copy is taken before placed is set, so sortedFaces entries carry placed 0
	            // and the next layout can sort them again.
	            ProjectedFace pc = new ProjectedFace(pi);
	            sortedFaces.add(pc);
	            pi.placed = 1;
	            this.faces.set(i, pi);
	            notTransitive = 1;
	          }
	        }
	      }
	    }

	    // Faces still unplaced lie in a cycle of constraints and are appended in their current
	    // order.
	    for (int i = 0; i < this.faces.size(); i++) {
	      ProjectedFace pi = (ProjectedFace)this.faces.get(i);

	      if (pi.placed == 0) {
	        ProjectedFace pc = new ProjectedFace(pi);
	        sortedFaces.add(pc);
	      }

	    }
	    this.faces = sortedFaces;
	}

	/**
	 * Paints in list order, so later faces cover earlier ones; paths stay empty until layout has
	 * run.
	 */
	public final void draw(Canvas canvas)
	{
		for (Object buffer : this.faces)
		{
			ProjectedFace face = (ProjectedFace)buffer;

			canvas.drawPath(face.path, face.paint);
		}
	}

	public final void setFactors(double Scale, double YFactor, double ZFactor)
	{
		this.scale = Scale;
		this.yFactor = YFactor;
		this.zFactor = ZFactor;
		this.dirty = true;
	}

	public final void setAngle(double theta)
	{
		this.angle = theta;
		this.dirty = true;
	}
	
	public final double getYFactor()
	{
		return this.yFactor;
	}
}
