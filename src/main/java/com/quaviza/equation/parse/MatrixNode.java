/*
 * Lays out cells as a grid for MathMatrix. build fills rows of the configured column count in
 * order and pads the last row with empty boxes. With one column, and a rowCount (set by the caller
 * together with rowBounds) that differs from the cell count, the cells are regrouped into rowCount
 * rows using the boundary indices in rowBounds. Short rows are then padded to the widest row.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.core.ArrayOfAtoms;
import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.MathMatrix;
import com.quaviza.comath.layout.atoms.basic.MathEmpty;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;
import java.util.LinkedList;

public final class MatrixNode extends ControlNode {
   private ArrayList cells;
   private boolean alignLeft = false;
   private boolean alignCenter = false;
   private boolean alignRight = false;
   private int columns = 1;
   private int verticalSpacing = 0;
   private int horizontalSpacing = 0;
   public int rowCount = 1;
   public ArrayList rowBounds = new ArrayList();

   public MatrixNode(FormulaContext context) {
      super(context);
   }

   // Reads the leading word characters of the text as a number.
   private static int parseNumber(String text) {
      // Splits at the first non-word character and parses the piece before it, so "3\vs2" gives 3.
      // Letters or an empty first piece make Integer.valueOf throw NumberFormatException.
      return Integer.valueOf(text.split("[^\\w]")[0]);
   }

   @Override
   protected final void parseOptions(String options) {
      if(options.contains("al")) {
         this.alignLeft = true;
      }

      if(options.contains("ac")) {
         this.alignCenter = true;
      }

      if(options.contains("ar")) {
         this.alignRight = true;
      }

      ParseResult result;
      if((result = parseOption(options, "co")).found) {
         this.columns = parseNumber(result.text);
      }

      if((result = parseOption(options, "vs")).found) {
         this.verticalSpacing = parseNumber(result.text);
      }

      if((result = parseOption(options, "hs")).found) {
         this.horizontalSpacing = parseNumber(result.text);
      }

   }

   @Override
   protected final void setChildren(ArrayList children) {
      if(children.size() == 0) {
         // An empty child list gets one empty row, so build has at least one cell to read.
         children.add(new RowNode(this.context));
      }

      this.cells = children;
   }

   @Override
   public final MathBox build() {
      // Rows round up: 5 cells in 3 columns give 2 rows, with cells 3 and 4 plus one empty box in
      // the second row. columns must not be zero.
      int remainder = this.cells.size() % this.columns;
      int rows = this.cells.size() / this.columns;
      if(remainder != 0) {
         ++rows;
      }

      // Left wins over right: neither option gives 2, left gives 0, right gives 1.
      int alignment = 2;
      if(this.alignLeft) {
         alignment = 0;
      } else if(this.alignRight) {
         alignment = 1;
      }

      ArrayOfAtoms atoms = new ArrayOfAtoms(this.context);
      LinkedList grid = new LinkedList();

      for(int rowIndex = 0; rowIndex < rows; ++rowIndex) {
         LinkedList row = new LinkedList();
         grid.add(row);

         for(int column = 0; column < this.columns; ++column) {
            int index = this.columns * rowIndex + column;
            if(index < this.cells.size()) {
               row.add(((ControlNode)this.cells.get(index)).build());
            } else {
               row.add(new MathEmpty(this.context));
            }
         }
      }

      if(this.columns == 1 && this.rowCount != this.cells.size()) {
         // regroup the first cell of each grid row into the requested rows
         this.rowBounds.add(0, Integer.valueOf(0));
         ArrayList bounds = this.rowBounds;
         bounds.add(bounds.size(), Integer.valueOf(this.cells.size()));
         LinkedList groups = new LinkedList();

         for(int groupIndex = 0; groupIndex < this.rowCount; ++groupIndex) {
            LinkedList group = new LinkedList();

            for(int cell = ((Integer)this.rowBounds.get(groupIndex)).intValue(); cell < ((Integer)this.rowBounds.get(groupIndex + 1)).intValue(); ++cell) {
               // With one column each grid row holds exactly one cell, so element 0 is that cell.
               group.add(((LinkedList)grid.get(cell)).get(0));
            }

            groups.add(group);
         }

         // The widest group sets the width; in the example above, the second group gets one empty
         // collection to reach 3.
         int width = ((LinkedList)groups.get(0)).size();

         for(int index = 1; index < groups.size(); ++index) {
            if(width < ((LinkedList)groups.get(index)).size()) {
               width = ((LinkedList)groups.get(index)).size();
            }
         }

         for(int index = 0; index < groups.size(); ++index) {
            while(((LinkedList)groups.get(index)).size() < width) {
               ((LinkedList)groups.get(index)).add(new AtomCollection(this.context));
            }
         }

         atoms.array = groups;
         atoms.row = groups.size();
         atoms.col = ((LinkedList)groups.get(0)).size();
         alignment = -1;
      } else {
         atoms.array = grid;
         atoms.row = grid.size();
         atoms.col = ((LinkedList)grid.get(0)).size();
      }

      return new MathMatrix(this.context, true, atoms, 1, alignment);
   }
}
