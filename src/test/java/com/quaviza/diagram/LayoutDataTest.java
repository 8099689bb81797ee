package com.quaviza.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaviza.drawingml.StyleMap;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * Constraint values of a layout node's children, as the layout algorithms ask for them.
 */
public class LayoutDataTest {

    private final List constraints = new ArrayList();

    private void constrain(String... attributes) {
        StyleMap constr = new StyleMap();
        constr.name = "constr";
        for (int i = 0; i < attributes.length; i += 2) {
            constr.putAttribute(attributes[i], attributes[i + 1]);
        }
        if (!ConstraintLayout2.isDisabled(constr)) {
            constraints.add(new ConstraintLayout2(constr));
        }
    }

    @Test
    public void aFactorOfTheBoxSetsTheSize() {
        constrain("type", "w", "for", "ch", "forName", "node", "refType", "w", "fact", "0.5");
        constrain("type", "h", "for", "ch", "forName", "node", "refType", "w", "fact", "0.2");
        LayoutData data = new LayoutData(constraints, 0.0);
        data.applyBounds(0, 0, 1000, 500, false);

        assertEquals(500.0, data.getNumber("node", "w"), 1e-9);
        assertEquals(200.0, data.getNumber("node", "h"), 1e-9);
        // The size the algorithm proposes is the reference for the same type: half of 300.
        assertEquals(150.0, data.getNumber("node", "w", 300.0), 1e-9);
        // Nothing constrains other nodes or types.
        assertEquals(-1.0, data.getNumber("text", "w"), 1e-9);
        assertEquals(42.0, data.getNumber("node", "l", 42.0), 1e-9);
    }

    @Test
    public void aValueIsInMillimetres() {
        constrain("type", "h", "for", "ch", "forName", "node", "val", "10");
        constrain("type", "primFontSz", "for", "ch", "forName", "node", "op", "equ", "val", "65");
        LayoutData data = new LayoutData(constraints, 0.0);

        assertEquals(360000.0, data.getNumber("node", "h"), 1e-6);
        assertEquals(65.0, data.getNumber("node", "primFontSz"), 1e-9);
    }

    @Test
    public void aReferenceToAnotherNodeGivesItsShare() {
        constrain("type", "w", "for", "ch", "forName", "sibTrans", "refType", "w", "refFor", "ch",
                "refForName", "node", "fact", "0.3");
        LayoutData data = new LayoutData(constraints, 0.0);
        data.applyBounds(0, 0, 1000, 500, false);

        assertEquals(0.3, data.getNumber("sibTrans", "w"), 1e-9);
        FieldInfo field = data.getField("sibTrans", "w");
        assertEquals(0.3, field.value, 1e-9);
        assertEquals("", field.ptType);
    }

    @Test
    public void laterConstraintsWinAndBoundsGiveNoValue() {
        constrain("type", "w", "for", "ch", "forName", "node", "refType", "w", "fact", "0.5");
        constrain("type", "w", "for", "ch", "forName", "node", "refType", "w", "fact", "0.25");
        constrain("type", "w", "for", "ch", "forName", "node", "op", "gte", "val", "1");
        constrain("type", "none", "for", "ch", "forName", "node");
        LayoutData data = new LayoutData(constraints, 0.0);
        data.applyBounds(0, 0, 1000, 500, false);

        assertEquals(3, constraints.size());
        assertEquals(250.0, data.getNumber("node", "w"), 1e-9);
        data.setNumber("node", "w", 7.0);
        assertEquals(7.0, data.getNumber("node", "w"), 1e-9);
    }

    @Test
    public void anAspectRatioShrinksTheReferenceBox() {
        constrain("type", "h", "for", "ch", "forName", "node", "refType", "h");
        constrain("type", "w", "for", "ch", "forName", "node", "refType", "w");
        LayoutData data = new LayoutData(constraints, 2.0);
        data.applyBounds(0, 0, 1000, 1000, false);

        assertEquals(500.0, data.getNumber("node", "h"), 1e-9);
        assertEquals(1000.0, data.getNumber("node", "w"), 1e-9);
    }

    @Test
    public void positionsOfAVisibleBoxStartAtItsOrigin() {
        constrain("type", "l", "for", "ch", "forName", "node", "refType", "w", "fact", "0.25");
        constrain("type", "ctrY", "for", "ch", "forName", "node", "refType", "h", "fact", "0.5");
        LayoutData visible = new LayoutData(constraints, 0.0);
        visible.applyBounds(100, 40, 1000, 400, false);
        LayoutData hidden = new LayoutData(constraints, 0.0);
        hidden.applyBounds(100, 40, 1000, 400, true);

        assertEquals(350.0, visible.getNumber("node", "l"), 1e-9);
        assertEquals(240.0, visible.getNumber("node", "ctrY"), 1e-9);
        assertEquals(250.0, hidden.getNumber("node", "l"), 1e-9);
        assertEquals(200.0, hidden.getNumber("node", "ctrY"), 1e-9);
        assertNull(hidden.getField("text", "l"));
        assertTrue(hidden.getField("node", "l") != null);
    }
}
