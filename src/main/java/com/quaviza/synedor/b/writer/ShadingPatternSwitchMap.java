/*
 * Builds a table, once at class initialization, that turns a PatternType constant into a stable
 * case number for use in a switch. The code indexes the array by ordinal() and switches on the
 * stored number. Each of the 54 assignments runs in its own try block, so one constant that is
 * absent at run time leaves only its own slot at zero.
 */
package com.quaviza.synedor.b.writer;

import com.quaviza.synedor.drawing.PatternType;

/**
 * Maps each PatternType constant's ordinal to a fixed case number from 1 to 54, so a switch
 * over the enum depends on these numbers and not on declaration order. Reordering the enum only
 * changes the array index, not the case number a constant gets.
 */
final class ShadingPatternSwitchMap {
    /**
     * Indexed by ordinal. A slot that gets no assignment holds 0, and no case number here is 0, so
     * a switch reading that slot falls to its default branch.
     */
    static final int[] $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern;

    static {
        // Sized from values().length as seen at run time, so every ordinal has a slot even if the
        // enum gains constants that are never assigned below; those extra slots stay 0.
        $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern = new int[PatternType.values().length];
        // Referencing a constant the loaded enum does not declare throws NoSuchFieldError.
        // Catching it per assignment skips just that entry, and the rest of the table is still
        // filled.
        try {
            // Automatic gets 1, the lowest number, because 0 already means "not mapped".
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Automatic.ordinal()] = 1;
        } catch (NoSuchFieldError ignored1) {
        }
        try {
            // Solid gets 2, so the two non-percentage base fills occupy cases 1 and 2.
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Solid.ordinal()] = 2;
        } catch (NoSuchFieldError ignored2) {
        }
        try {
            // Percent_5 through Percent_90 take 3 to 14 in rising order. For example, Percent_50
            // is 9, four steps after Percent_5.
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_5.ordinal()] = 3;
        } catch (NoSuchFieldError ignored3) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_10.ordinal()] = 4;
        } catch (NoSuchFieldError ignored4) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_20.ordinal()] = 5;
        } catch (NoSuchFieldError ignored5) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_25.ordinal()] = 6;
        } catch (NoSuchFieldError ignored6) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_30.ordinal()] = 7;
        } catch (NoSuchFieldError ignored7) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_40.ordinal()] = 8;
        } catch (NoSuchFieldError ignored8) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_50.ordinal()] = 9;
        } catch (NoSuchFieldError ignored9) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_60.ordinal()] = 10;
        } catch (NoSuchFieldError ignored10) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_70.ordinal()] = 11;
        } catch (NoSuchFieldError ignored11) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_75.ordinal()] = 12;
        } catch (NoSuchFieldError ignored12) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_80.ordinal()] = 13;
        } catch (NoSuchFieldError ignored13) {
        }
        try {
            // Percent_90 ends the first percentage run at 14; the finer percentages follow later,
            // from 27.
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_90.ordinal()] = 14;
        } catch (NoSuchFieldError ignored14) {
        }
        try {
            // The six dark patterns take 15 to 20 in the order Horizontal, Vertical,
            // ForwardDiagonal, BackwardDiagonal, Cross, DiagonalCross.
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.DarkHorizontal.ordinal()] = 15;
        } catch (NoSuchFieldError ignored15) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.DarkVertical.ordinal()] = 16;
        } catch (NoSuchFieldError ignored16) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.DarkForwardDiagonal.ordinal()] = 17;
        } catch (NoSuchFieldError ignored17) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.DarkBackwardDiagonal.ordinal()] = 18;
        } catch (NoSuchFieldError ignored18) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.DarkCross.ordinal()] = 19;
        } catch (NoSuchFieldError ignored19) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.DarkDiagonalCross.ordinal()] = 20;
        } catch (NoSuchFieldError ignored20) {
        }
        try {
            // The plain line patterns take 21 to 26 in the same order as the dark ones, so each
            // pair is six apart. For example, DarkCross is 19 and Cross is 25.
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Horizontal.ordinal()] = 21;
        } catch (NoSuchFieldError ignored21) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Vertical.ordinal()] = 22;
        } catch (NoSuchFieldError ignored22) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.ForwardDiagonal.ordinal()] = 23;
        } catch (NoSuchFieldError ignored23) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.BackwardDiagonal.ordinal()] = 24;
        } catch (NoSuchFieldError ignored24) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Cross.ordinal()] = 25;
        } catch (NoSuchFieldError ignored25) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.DiagonalCross.ordinal()] = 26;
        } catch (NoSuchFieldError ignored26) {
        }
        try {
            // The finer percentages start at 27. Case numbers therefore do not follow shade:
            // Percent_2_5 is 27 while Percent_5 is 3, and code must not compare case numbers to
            // rank how dense a pattern is.
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_2_5.ordinal()] = 27;
        } catch (NoSuchFieldError ignored27) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_7_5.ordinal()] = 28;
        } catch (NoSuchFieldError ignored28) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_12_5.ordinal()] = 29;
        } catch (NoSuchFieldError ignored29) {
        }
        try {
            // Percent_15 is 30, between Percent_12_5 (29) and Percent_17_5 (31). This run skips
            // every value already given in the first run, so it holds no value twice.
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_15.ordinal()] = 30;
        } catch (NoSuchFieldError ignored30) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_17_5.ordinal()] = 31;
        } catch (NoSuchFieldError ignored31) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_22_5.ordinal()] = 32;
        } catch (NoSuchFieldError ignored32) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_27_5.ordinal()] = 33;
        } catch (NoSuchFieldError ignored33) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_32_5.ordinal()] = 34;
        } catch (NoSuchFieldError ignored34) {
        }
        try {
            // Percent_35 lands on 35 only by its position in this list; in every other entry the
            // case number differs from the percentage.
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_35.ordinal()] = 35;
        } catch (NoSuchFieldError ignored35) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_37_5.ordinal()] = 36;
        } catch (NoSuchFieldError ignored36) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_42_5.ordinal()] = 37;
        } catch (NoSuchFieldError ignored37) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_45.ordinal()] = 38;
        } catch (NoSuchFieldError ignored38) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_47_5.ordinal()] = 39;
        } catch (NoSuchFieldError ignored39) {
        }
        try {
            // Percent_52_5 is 40; values from the first run such as 60, 70, 75 and 80 are left out
            // here, since they were mapped to 10 to 13.
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_52_5.ordinal()] = 40;
        } catch (NoSuchFieldError ignored40) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_55.ordinal()] = 41;
        } catch (NoSuchFieldError ignored41) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_57_5.ordinal()] = 42;
        } catch (NoSuchFieldError ignored42) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_62_5.ordinal()] = 43;
        } catch (NoSuchFieldError ignored43) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_65.ordinal()] = 44;
        } catch (NoSuchFieldError ignored44) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_67_5.ordinal()] = 45;
        } catch (NoSuchFieldError ignored45) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_72_5.ordinal()] = 46;
        } catch (NoSuchFieldError ignored46) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_77_5.ordinal()] = 47;
        } catch (NoSuchFieldError ignored47) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_82_5.ordinal()] = 48;
        } catch (NoSuchFieldError ignored48) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_85.ordinal()] = 49;
        } catch (NoSuchFieldError ignored49) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_87_5.ordinal()] = 50;
        } catch (NoSuchFieldError ignored50) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_92_5.ordinal()] = 51;
        } catch (NoSuchFieldError ignored51) {
        }
        try {
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_95.ordinal()] = 52;
        } catch (NoSuchFieldError ignored52) {
        }
        try {
            // Percent_97_5 is 53, the last percentage entry; Percent_95 precedes it at 52.
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Percent_97_5.ordinal()] = 53;
        } catch (NoSuchFieldError ignored53) {
        }
        try {
            // Nil gets 54, the highest number. With this entry the table assigns 54 distinct
            // values, one for each named constant, with no number used twice.
            $SwitchMap$com$quaviza$synedor$format$model$ShadingPattern[PatternType.Nil.ordinal()] = 54;
        } catch (NoSuchFieldError ignored54) {
        }
    }
}
