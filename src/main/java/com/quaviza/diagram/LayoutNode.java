package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.ShapeProps;
import com.quaviza.drawingml.geometry.GeometryList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Layout node of a diagram layout definition.
 *
 * <p>Original at {@code ="layoutNode"}
 */
public final class LayoutNode
        extends StyleMap
{
    private List shapes = null;

    public boolean tagged = false;

    /** List of drawables.
     *
     * <p>initialized by {@link #addDrawable(DiagramShape)}. */
    List drawables = null;


    public LayoutNode()
    {
    }

	/**
	 * Builds shape properties from the {@code shape} child of the given node.
	 *
	 * @param layoutNode node holding a {@code shape} child
	 * @return the shape properties, or null when there is no shape
	 */
	public static StyleMap createShapeProperties(StyleMap layoutNode) {
		if(layoutNode == null)
        {
			return null;
		}

		StyleMap shapeElement = layoutNode.getChild("shape");
		if(shapeElement != null)
        {
			String shapeType = shapeElement.getAttribute("type");
			String hidden = shapeElement.getAttribute("hideGeom");
			String zOrderOff = shapeElement.getAttribute("zOrderOff");
			String rot = shapeElement.getAttribute("rot");

			ShapeProps shapeProperties = new ShapeProps();
			if(hidden != null)
            {
				shapeProperties.putAttribute("hideGeom", hidden);
			}

			if(zOrderOff != null)
            {
				shapeProperties.putAttribute("zOrderOff", zOrderOff);
			}

			StyleMap shapeStyle = layoutNode.getChild("alg");
			boolean isShapeStyle = false;
			if (shapeStyle != null) {
				String styleType = shapeStyle.getAttribute("type");
				if (styleType != null && styleType.equalsIgnoreCase("sp")) {
					isShapeStyle = true;
				}
			}
			if (isShapeStyle) {
				if (shapeElement.getAttribute("type") == null) {
					shapeProperties.putAttribute("shape_space", "true");
				}
			}

			if (rot != null) {
				try {
					// only a numeric rotation is taken over
					float radians = Float.valueOf(rot);
					shapeProperties.putAttribute("rot", rot);
					GeometryList geometryList = new GeometryList();
					shapeProperties.putChild("avLst", geometryList);

					StyleMap min = new StyleMap();
					min.putAttribute("name", "adj");
					min.putAttribute("fmla", "val 25000");
					geometryList.addChild(min);

					StyleMap max = new StyleMap();
					max.putAttribute("name", "vf");
					max.putAttribute("fmla", "val 115470");
					geometryList.addChild(max);

				} catch (Exception e) {
				}
			}

			StyleMap gridElement = shapeElement.getChild("adjLst");
			if(shapeType != null && !"1".equalsIgnoreCase(hidden))
            {
				shapeProperties.name = "prstGeom";
				shapeProperties.putAttribute("prst", shapeType);
			} else
            {
				shapeProperties.name = "";
			}

			return shapeProperties;
		}
		return null;
	}

	public final String getName() {
		return getAttribute("name");
	}

	/**
	 * Adds a drawable to this node.
	 * @param shape the drawable
	 */
	public final void addDrawable(DiagramShape shape) {
		if(drawables == null) {
			drawables = new ArrayList();
		}
		drawables.add(shape);
		
	}



	/** Finds the shape of the first matching choose branch.
	 *
	 * @param ptDir point direction
	 *
	 * @return ShapeProps
	 */
	public final StyleMap findShape(String ptDir) {
        List pp;
        if((pp = this.childList) == null) return null;

		StyleMap localShapeNode = null;
        ChooseBranch localChooseNode = null;

        Iterator it = this.childList.iterator();
        while(it.hasNext()) {
            StyleMap pChild = (StyleMap) it.next();
			if(pChild == null) continue;

            if(!pChild.name.equals("choose")) continue;

            localChooseNode = ChooseBranch.select(pChild, ptDir);
			if(localChooseNode == null) continue;

            StyleMap cStyleNode = localChooseNode.findChild(ptDir, "shape");

			if(cStyleNode != null) {
				localShapeNode = localChooseNode;
				break;
			}
		}

		return createShapeProperties(localShapeNode);
	}
	
}
