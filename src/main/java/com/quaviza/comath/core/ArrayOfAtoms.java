package com.quaviza.comath.core;

import com.quaviza.comath.layout.atoms.MathBox;

import java.util.LinkedList;

public final class ArrayOfAtoms {
    public LinkedList<LinkedList<MathBox>> array = new LinkedList<LinkedList<MathBox>>();
    public int row = 0;
    public int col = 0;
    private final FormulaContext context;

    public ArrayOfAtoms(FormulaContext context) {
        this.context = context;
    }
}
