package com.quaviza.render;

/**
 * The DrawingML preset patterns (a:pattFill prst) by number. The number is the pattern's place in
 * the schema's list, which graphics.PaintFactory uses to pick the pattern's tile.
 */
public final class PatternPresets {
    private static final String[] names = new String[]{
        "pct5", "pct10", "pct20", "pct25", "pct30", "pct40", "pct50", "pct60", "pct70", "pct75",
        "pct80", "pct90", "horz", "vert", "ltHorz", "ltVert", "dkHorz", "dkVert", "narHorz",
        "narVert", "dashHorz", "dashVert", "cross", "dnDiag", "upDiag", "ltDnDiag", "ltUpDiag",
        "dkDnDiag", "dkUpDiag", "wdDnDiag", "wdUpDiag", "dashDnDiag", "dashUpDiag", "diagCross",
        "smCheck", "lgCheck", "smGrid", "lgGrid", "dotGrid", "smConfetti", "lgConfetti",
        "horzBrick", "diagBrick", "solidDmnd", "openDmnd", "dotDmnd", "plaid", "sphere", "weave",
        "divot", "shingle", "wave", "trellis", "zigZag"
    };

    public static int fromPreset(String prst) {
        if (prst == null) {
            return -1;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(prst)) {
                return i;
            }
        }
        return -1;
    }
}
