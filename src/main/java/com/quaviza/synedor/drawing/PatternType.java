/*
 * Maps numeric pattern ids to named fill patterns, from Automatic and Solid through percentage
 * shades and line or cross hatches. Each constant stores its id in mID, and fromId returns the
 * constant whose id equals the argument. Nil is the fallback for any id that has no constant.
 */
package com.quaviza.synedor.drawing;

public enum PatternType {
    Automatic(0),
    Solid(1),
    Percent_5(2),
    Percent_10(3),
    Percent_20(4),
    Percent_25(5),
    Percent_30(6),
    Percent_40(7),
    Percent_50(8),
    Percent_60(9),
    Percent_70(10),
    Percent_75(11),
    Percent_80(12),
    Percent_90(13),
    DarkHorizontal(14),
    DarkVertical(15),
    DarkForwardDiagonal(16),
    DarkBackwardDiagonal(17),
    DarkCross(18),
    DarkDiagonalCross(19),
    Horizontal(20),
    Vertical(21),
    ForwardDiagonal(22),
    BackwardDiagonal(23),
    Cross(24),
    DiagonalCross(25),
    /**
     * The ids jump from 25 to 35 here, so 26 through 34 have no constant and fromId returns Nil
     * for them once the loop finds no match.
     */
    Percent_2_5(35),
    Percent_7_5(36),
    Percent_12_5(37),
    Percent_15(38),
    Percent_17_5(39),
    Percent_22_5(40),
    Percent_27_5(41),
    Percent_32_5(42),
    Percent_35(43),
    Percent_37_5(44),
    Percent_42_5(45),
    Percent_45(46),
    Percent_47_5(47),
    Percent_52_5(48),
    Percent_55(49),
    Percent_57_5(50),
    Percent_62_5(51),
    Percent_65(52),
    Percent_67_5(53),
    Percent_72_5(54),
    Percent_77_5(55),
    Percent_82_5(56),
    Percent_85(57),
    Percent_87_5(58),
    Percent_92_5(59),
    Percent_95(60),
    Percent_97_5(61),
    Nil(65535);

    private int mID;

    /*
     * Initializes a new instance of the PatternType class.
     */
    PatternType(int id) {
        this.mID = id;
    }

    /*
     * Converts from id; ids outside 0..61 give Nil.
     */
    public static PatternType fromId(int id) {
        PatternType result = Nil;
        // Negative ids and ids above 61 return before the scan, so even 65535, Nil's own id, gets
        // Nil through this early return.
        if (id > 61 || id < 0) {
            return result;
        }
        // Linear scan over values(): fromId(35) returns Percent_2_5, and fromId(0) returns
        // Automatic.
        for (PatternType enumVar : PatternType.values()) {
            if (enumVar.mID == id) {
                return enumVar;
            }
        }
        return result;
    }
}
