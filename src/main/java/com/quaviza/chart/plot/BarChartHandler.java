/*
 * Parses one chart-group element of a plot area into a ChartParser node; PlotAreaHandler sends
 * every chart kind, from barChart to ofPieChart, to this handler. onStart creates the node.
 * onChildStart either copies a child's val attribute straight onto the node or hands the child to
 * a nested handler held in child, and onChildEnd takes that handler's finished node and attaches
 * it. Series are appended as typed children, while other nested results are keyed by local name.
 * Character data is ignored.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.ChartParser;

import org.xml.sax.Attributes;

public final class BarChartHandler extends ElementHandler
{
	public BarChartHandler(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	@Override
	public final void	onStart(String qName, Attributes attributes)
	{
		// Each start replaces node, so attributes and children gathered before it are not carried
		// over into the new chart group.
		node=new ChartParser();
	}
	@Override
	public final void	onChildStart(String uri,String laName,String qName,Attributes attrs)
	{
		// Names are matched with equalsIgnoreCase, so ser, SER and Ser all take this branch; the
		// first matching test wins and returns.
		if(laName.equalsIgnoreCase("ser"))
		{
			child=new SeriesHandler(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		if(laName.equalsIgnoreCase("dLbls"))
		{
			child=new DataLabelsHandler(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		if(laName.equalsIgnoreCase("barDir"))
		{
			// Attributes.getValue returns null when val is absent, and then no barDir attribute is
			// written; every scalar setting below follows the same rule.
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("barDir", val);
			return;
		}
		if(laName.equalsIgnoreCase("grouping"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("grouping", val);
			return;
		}
		if(laName.equalsIgnoreCase("marker"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("marker", val);
			return;
		}
		if(laName.equalsIgnoreCase("radarStyle"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("radarStyle", val);
			return;
		}
		if(laName.equalsIgnoreCase("scatterStyle"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("scatterStyle", val);
			return;
		}
		// Unlike the scalar settings, each axId becomes its own StyleMap child named axId and
		// marked valueType, so a group with two axId elements yields two children. val is not
		// null-checked here, so a missing val gives a child whose value is null.
		if(laName.equalsIgnoreCase("axId"))
		{
			String val=attrs.getValue("val");
			StyleMap styleMap=new StyleMap();
			styleMap.name="axId";
			styleMap.value=val;
			styleMap.type=PackageUtil.valueType;
			node.addChild(styleMap);
			return;
		}
		if(laName.equalsIgnoreCase("gapWidth"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("gapWidth", val);
			return;
		}
		if(laName.equalsIgnoreCase("overlap"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("overlap", val);
			return;
		}
		if(laName.equalsIgnoreCase("gapDepth"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("gapDepth", val);
			return;
		}
		if(laName.equalsIgnoreCase("shape"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("shape", val);
			return;
		}
		if(laName.equalsIgnoreCase("varyColors"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("varyColors", val);
			return;
		}
		if(laName.equalsIgnoreCase("firstSliceAng"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("firstSliceAng", val);
			return;
		}
		if(laName.equalsIgnoreCase("holeSize"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("holeSize", val);
			return;
		}
		if(laName.equalsIgnoreCase("ofPieType"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("ofPieType", val);
			return;
		}
		if(laName.equalsIgnoreCase("secondPieSize"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("secondPieSize", val);
			return;
		}
		if(laName.equalsIgnoreCase("splitType"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("splitType", val);
			return;
		}
		if(laName.equalsIgnoreCase("splitPos"))
		{
			String val=attrs.getValue("val");
			if(val!=null)
				node.putAttribute("splitPos", val);
			return;
		}
		if(laName.equalsIgnoreCase("dropLines"))
		{
			child=new DropLinesHandler(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		// An element not matched above is still parsed, by the generic NamedElementHandler, and
		// onChildEnd then stores its node under its local name.
		child=new NamedElementHandler(nodeFactory);
		child.beginElement(uri, laName, qName, attrs);
	}

	@Override
	public final void	onChildEnd(String uri,String localName,String qName)
	{
		// Reads the node built by the handler started in onChildStart; a null node means nothing
		// is attached.
		StyleMap lastChild=child.getNode();
		if(lastChild!=null)
		{
			// Series are tagged seriesType and appended with addChild rather than keyed by name,
			// so several ser elements do not share one key. Every other result, such as dLbls or
			// dropLines, is stored with putChild under its local name as written in the input.
			if(localName.equalsIgnoreCase("ser"))
			{
				lastChild.type=PackageUtil.seriesType;
				node.addChild(lastChild);
				return;
			}
			node.putChild(localName, lastChild);
		}
	}

	@Override
	public final void	onText(char ch[],int start,int length){}
}
