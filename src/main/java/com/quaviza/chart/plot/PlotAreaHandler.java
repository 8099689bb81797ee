/*
 * Parses a plot area into a PlotArea node, routing every chart-group element to BarChartHandler,
 * catAx and dateAx to CatAxisHandler, valAx to ValueAxisHandler, serAx to CatAxisParser, layout to
 * LayoutHandler and spPr to ShapePropertiesParser. onChildStart chooses the handler and stores it
 * in child, and onChildEnd reads that handler's node and decides how it is attached. Chart groups,
 * axes and the layout are marked with a type constant from PackageUtil and appended with addChild
 * instead of being keyed by name. Anything else is stored with putChild under its local name.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.PlotArea;

import org.xml.sax.Attributes;

public final class PlotAreaHandler extends ElementHandler
{


	public PlotAreaHandler(StyleResolver nodeFactory)
	{
		super(nodeFactory);
	}

	@Override
	public final void	onStart(String qName, Attributes attributes)
	{
		node=new PlotArea();
	}
	@Override
	public final void	onChildStart(String uri,String laName,String qName,Attributes attrs)
	{
		// All fourteen chart kinds share one handler; the kind is not recorded at this point but
		// is written in onChildEnd from the element name.
		if(	laName.equalsIgnoreCase("barChart")		||
			laName.equalsIgnoreCase("bar3DChart")	||
			laName.equalsIgnoreCase("lineChart")	||
			laName.equalsIgnoreCase("line3DChart")	||
			laName.equalsIgnoreCase("pieChart")		||
			laName.equalsIgnoreCase("pie3DChart")	||
			laName.equalsIgnoreCase("areaChart")	||
			laName.equalsIgnoreCase("area3DChart")	||
			laName.equalsIgnoreCase("scatterChart")	||
			laName.equalsIgnoreCase("doughnutChart")||
			laName.equalsIgnoreCase("radarChart")	||
			laName.equalsIgnoreCase("bubbleChart")	||
			laName.equalsIgnoreCase("stockChart")	||
			laName.equalsIgnoreCase("ofPieChart")		)
		{
			child=new BarChartHandler(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		// catAx and dateAx share a handler and, in onChildEnd, the same categoryAxisType, so the
		// resulting node does not tell the two apart.
		if(laName.equalsIgnoreCase("catAx")	||
			laName.equalsIgnoreCase("dateAx")	)
		{
			child=new CatAxisHandler(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		if(laName.equalsIgnoreCase("valAx"))
		{
			child=new ValueAxisHandler(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		if(laName.equalsIgnoreCase("serAx"))
		{
			// serAx goes to CatAxisParser, not CatAxisHandler, and is later typed seriesAxisType.
			child=new CatAxisParser(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		if(laName.equalsIgnoreCase("layout"))
		{
			child=new LayoutHandler(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		if(laName.equalsIgnoreCase("spPr"))
		{
			child=new ShapePropertiesParser(nodeFactory);
			child.beginElement(uri, laName, qName, attrs);
			return;
		}
		child=new NamedElementHandler(nodeFactory);
		child.beginElement(uri, laName, qName, attrs);
	}

	@Override
	public final void	onChildEnd(String uri,String localName,String qName)
	{
		// A null node from the child handler means the element is dropped entirely, with no
		// chartType or type set.
		StyleMap lastChild=child.getNode();
		if(lastChild!=null)
		{
			// Each branch writes the chart kind as a fixed literal, so an input element spelled
			// BARCHART matches here through equalsIgnoreCase but is stored with chartType
			// barChart. The group is then typed chartType and appended.
			if(	localName.equalsIgnoreCase("barChart")		)
			{
				lastChild.putAttribute("chartType", "barChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("bar3DChart")	)
			{
				lastChild.putAttribute("chartType", "bar3DChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("lineChart")		)
			{
				lastChild.putAttribute("chartType", "lineChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("line3DChart")	)
			{
				lastChild.putAttribute("chartType", "line3DChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("pieChart")		)
			{
				lastChild.putAttribute("chartType", "pieChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("pie3DChart")	)
			{
				lastChild.putAttribute("chartType", "pie3DChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("scatterChart")	)
			{
				lastChild.putAttribute("chartType", "scatterChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("areaChart")		)
			{
				lastChild.putAttribute("chartType", "areaChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("area3DChart")	)
			{
				lastChild.putAttribute("chartType", "area3DChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("doughnutChart")	)
			{
				lastChild.putAttribute("chartType", "doughnutChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("radarChart")	)
			{
				lastChild.putAttribute("chartType", "radarChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("bubbleChart")	)
			{
				lastChild.putAttribute("chartType", "bubbleChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("stockChart")	)
			{
				lastChild.putAttribute("chartType", "stockChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			if(	localName.equalsIgnoreCase("ofPieChart")	)
			{
				lastChild.putAttribute("chartType", "ofPieChart");
				lastChild.type=PackageUtil.chartType;
				node.addChild(lastChild);
				return;
			}
			// Axis nodes get no chartType attribute; only the type constant set here marks them as
			// value, category or series axes.
			if(	localName.equalsIgnoreCase("valAx")			)
			{
				lastChild.type=PackageUtil.valueAxisType;
				node.addChild(lastChild);return;
			}
			if(	localName.equalsIgnoreCase("catAx")		||
				localName.equalsIgnoreCase("dateAx")	)
			{
				lastChild.type=PackageUtil.categoryAxisType;
				node.addChild(lastChild);return;
			}
			if(	localName.equalsIgnoreCase("serAx")			)
			{
				lastChild.type=PackageUtil.seriesAxisType;
				node.addChild(lastChild);return;
			}
			// The plot area's layout is appended with layoutType rather than stored under a layout
			// key, unlike LegendHandler, where the same LayoutHandler's node is kept by putChild.
			if(	localName.equalsIgnoreCase("layout")		)
			{
				lastChild.type=PackageUtil.layoutType;
				node.addChild(lastChild);return;
			}
			// spPr and every element without a branch above land here, keyed by local name with
			// its original case.
			node.putChild(localName, lastChild);
		}
	}

	@Override
	public final void	onText(char ch[],int start,int length)
	{
	}


}
