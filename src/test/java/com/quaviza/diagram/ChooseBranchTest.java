package com.quaviza.diagram;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quaviza.drawingml.StyleMap;

import org.junit.Test;

/**
 * The if/else branches of a layout choose element, as ChooseParser leaves them.
 */
public class ChooseBranchTest {

    private static StyleMap choose(ChooseBranch ifBranch, ChooseBranch elseBranch) {
        StyleMap choose = new StyleMap();
        choose.name = "choose";
        if (ifBranch != null) {
            ifBranch.putChild("dgm_parent", choose);
            choose.addChild(ifBranch);
        }
        if (elseBranch != null) {
            elseBranch.putChild("dgm_parent", choose);
            choose.addChild(elseBranch);
        }
        return choose;
    }

    private static ChooseBranch ifBranch(String func, String arg, String op, String val) {
        ChooseBranch branch = new ChooseBranch(false);
        branch.name = "if";
        branch.putAttribute("func", func);
        if (arg != null) {
            branch.putAttribute("arg", arg);
        }
        branch.putAttribute("op", op);
        branch.putAttribute("val", val);
        return branch;
    }

    @Test
    public void theDirectionPicksTheBranch() {
        ChooseBranch ifBranch = ifBranch("var", "dir", "equ", "norm");
        ChooseBranch elseBranch = new ChooseBranch(true);
        StyleMap choose = choose(ifBranch, elseBranch);

        assertSame(ifBranch, ChooseBranch.select(choose, "norm"));
        assertSame(elseBranch, ChooseBranch.select(choose, "rev"));
    }

    @Test
    public void theWalkTakesTheElseWhenThePositionFailsTheIf() {
        ChooseBranch ifBranch = ifBranch("pos", null, "equ", "1");
        ChooseBranch elseBranch = new ChooseBranch(true);
        choose(ifBranch, elseBranch);

        assertTrue(ifBranch.isEnabled());
        assertTrue(ifBranch.evaluate(0));
        assertFalse(elseBranch.evaluate(0));
        assertFalse(ifBranch.evaluate(2));
        assertTrue(elseBranch.evaluate(2));
    }

    @Test
    public void aNestedChooseIsSearchedForAMissingChild() {
        StyleMap alg = new StyleMap();
        alg.name = "alg";
        ChooseBranch inner = ifBranch("posOdd", null, "equ", "1");
        inner.putChild("alg", alg);
        StyleMap nested = choose(inner, null);
        ChooseBranch outer = new ChooseBranch(true);
        outer.addChild(nested);

        assertSame(alg, outer.findChild("norm", "alg"));
        assertNull(outer.findChild("norm", "shape"));
    }
}
