package com.quaviza.synedor.shapes;

import java.util.ArrayList;
import java.util.List;

/**
 * A VML shape type: the path, formulas, handles, connection sites and text box of one preset
 * shape, in the 21600-unit coordinate space VML uses. Subclasses fill the fields in.
 */
public abstract class ShapeTypeBase {
    public final int shapeType;
    public boolean filled = true;
    public ShapeDefaults shapeDefaults;
    public String pathFormula;
    public final List<String> guides = new ArrayList<>();
    public final List<ShapePath> handles = new ArrayList<>();
    public String defaultPosition;
    public String connectionSites;
    public String connectionAngles;
    public String textRectangle;

    protected ShapeTypeBase(int shapeType) {
        this.shapeType = shapeType;
    }
}
