package com.quaviza.chart.series;

import static org.junit.Assert.assertEquals;

import com.quaviza.drawingml.StyleMap;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class SeriesParserTest {

    private static final ChartContext CTX = (ChartContext) Proxy.newProxyInstance(ChartContext.class.getClassLoader(),
            new Class<?>[] {ChartContext.class}, (proxy, method, args) -> null);

    @Test
    public void invertedNegativePointGetsItsOwnBlackLineWhenTheSeriesHasNone() {
        // c:ser with c:yVal/c:numRef/c:numCache/c:pt idx="0" v="-5" and a point 0 with invertIfNegative 1
        StyleMap v = new StyleMap();
        v.value = "-5";
        CachePoint pt = new CachePoint();
        pt.putAttribute("idx", "0");
        pt.putChild("v", v);
        SeriesData numCache = new SeriesData();
        numCache.addChild(pt);
        StyleMap numRef = new StyleMap();
        numRef.putChild("numCache", numCache);
        StyleMap yVal = new StyleMap();
        yVal.putChild("numRef", numRef);
        StyleMap invert = new StyleMap();
        invert.putAttribute("val", "1");
        StyleMap dPt = new StyleMap();
        dPt.putChild("invertIfNegative", invert);
        SeriesParser ser = new SeriesParser();
        ser.putAttribute("order", "0");
        ser.putChild("yVal", yVal);
        ser.putChild("0", dPt);
        assertEquals(-16777216, ser.parseSeries(CTX, 0).getPointStyle(0).fill.color);
    }
}
