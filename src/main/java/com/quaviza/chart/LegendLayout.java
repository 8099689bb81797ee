/*
 * Fills a legend container with one DataLabel per model item. The labels are optionally framed by
 * weighted spacer views. buildLegendEntries does nothing unless the model exists, reports itself
 * dirty and has a non-zero position. The position picks the orientation, and the presence of a
 * drawing decides whether the spacers are added.
 */
package com.quaviza.chart;

import com.quaviza.convert.layout.ParagraphConverter;
import com.quaviza.convert.layout.ShapeConverter;
import com.quaviza.widget.BaseView;

import java.util.ArrayList;
import java.util.Iterator;

public final class LegendLayout extends com.quaviza.widget.ComponentBase
{

    private ShapeConverter chartModel;

    public LegendLayout(ShapeConverter chartmodel)
    {
        chartModel = null;
        chartModel = chartmodel;
    }

    /**
     * This adds children without clearing the old ones, so each call that passes the checks
     * appends another set.
     */
    public final void buildLegendEntries()
    {
        if(chartModel != null && chartModel.isDirty() && chartModel.getPosition() != 0)
        {
            // Positions 4, 1 and 5 stack the entries with orientation 1. Every other non-zero
            // position uses orientation 0.
            if(chartModel.getPosition() == 4 || chartModel.getPosition() == 1 || chartModel.getPosition() == 5)
                setOrientation(1);
            else
                setOrientation(0);
            boolean flag = false;
            int i;
            // i is 1 when the model has no drawing. In that case an empty view with weight 1 goes
            // before and after the entries, and the one params object is shared by both.
            if(chartModel.getDrawing() == null)
                i = 1;
            else
                i = 0;
            com.quaviza.widget.LayoutParams layoutparams = new com.quaviza.widget.LayoutParams(-1, -1);
            if(i != 0)
            {
                BaseView baseview1 = new BaseView();
                layoutparams.weight = 1.0F;
                baseview1.setLayoutParams(layoutparams);
                addChild(baseview1);
            }
            int j = chartModel.getCount();
            ArrayList arraylist = chartModel.getItems();
            if(arraylist != null && arraylist.size() > 0)
            {
                // Entries are highlighted when any item keeps with the next one
                for(Iterator iterator = arraylist.iterator(); iterator.hasNext();)
                {
                    ParagraphConverter paragraphconverter = (ParagraphConverter)iterator.next();
                    if(paragraphconverter.keepNext)
                    {
                        flag = true;
                        break;
                    }
                }

                // One label is created for each index up to getCount, but only when the item list
                // is non-empty. The shared flag makes all of the labels highlighted or none of
                // them.
                for(int k = 0; k < j; k++)
                {
                    DataLabel datalabel = new DataLabel(k);
                    datalabel.setChartModel(chartModel);
                    if(flag)
                        datalabel.setHighlighted(true);
                    datalabel.setLayoutParams(new com.quaviza.widget.LayoutParams(-2, -2));
                    addChild(datalabel);
                }

            }
            if(i != 0)
            {
                BaseView baseview = new BaseView();
                baseview.setLayoutParams(layoutparams);
                addChild(baseview);
            }
        }
    }
}
