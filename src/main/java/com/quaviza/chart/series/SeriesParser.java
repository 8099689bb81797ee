/*
 * Turns a chart series element's child tree into a Series2. parseSeries drives it: it reads
 * data-label flags into a ChartOptions, then the title, the category, x, y and bubble-size maps
 * keyed by idx strings, the order and smooth values, the trendlines and the marker. It then
 * resolves the series-wide fill and line and builds one SeriesItem per y value, which per-point
 * child elements can override. The y-value map stored on the series is read back while the points
 * are built, so it must be set before createDataPoints runs. resolveFill and resolveLine supply
 * the same palette fallback, keyed by this series' order, to trendlines and markers.
 */
package com.quaviza.chart.series;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.quaviza.chart.data.ChartOptions;
import com.quaviza.chart.data.ColorPalette;
import com.quaviza.chart.data.ItemSettings;
import com.quaviza.chart.data.Series2;
import com.quaviza.chart.data.SeriesItem;
import com.quaviza.chart.data.TrendLineEntry;
import com.quaviza.chart.data.TrendLineType;
import com.quaviza.synedor.drawing2.EffectListParser;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.FillInfo;
import com.quaviza.drawing3.ImageElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.FillNode;
import com.quaviza.drawing.Paragraph;
import com.quaviza.drawing.RunProperties;
import com.quaviza.drawing.ShapeBase;
import com.quaviza.drawing.line.LineFormat;
import com.quaviza.convert.layout.RelativeBounds;
import com.quaviza.convert.layout.TableConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class SeriesParser extends StyleMap {
   /**
    * Resolves a fill from the given spPr through the context. It falls back to a solid palette
    * color picked by this series' order when spPr is absent or resolves to nothing, so the result
    * is never null.
    */
   private com.quaviza.drawing3.DocElement resolveFill(ChartContext context, StyleMap shapeProperties) {
      com.quaviza.drawing3.DocElement fill = null;
      if (shapeProperties != null) {
         fill = context.resolveFillProperties(((FillNode)shapeProperties).getFillElement(), context.getRoot(), null, context.getStyles());
      }

      return fill == null ? new ColorFill(ColorPalette.getColor(this.getOrder())) : fill;
   }

   /**
    * May return null when spPr is absent or yields no line. A resolved line that has no fill of
    * its own gets a palette color chosen by the series order, with shadow turned off.
    */
   private com.quaviza.drawing3.Renderer resolveLine(ChartContext context, StyleMap shapeProperties) {
      com.quaviza.drawing3.Renderer line = null;
      if (shapeProperties != null) {
         line = context.resolveLineProperties(((FillNode)shapeProperties).getFillTheme(), context.getRoot(), null, context.getStyles());
      }

      if (line != null && line.fill == null) {
         line.fill = new com.quaviza.drawing3.StyleState();
         line.fill.shadowEnabled = false;
         line.fill.color = ColorPalette.getColor(this.getOrder());
      }

      return line;
   }

   /**
    * Builds a map from idx string to value string out of yVal/numRef/numCache, and also writes the
    * cache's format code to series.label. If any level is missing, the result is an empty map.
    */
   private HashMap readYValues(Series2 series, com.quaviza.common.Context context) {
      HashMap values = new HashMap();
      StyleMap yValues = this.getChild("yVal");
      if (yValues != null) {
         StyleMap numberReference = yValues.getChild("numRef");
         if (numberReference != null) {
            SeriesData cache = (SeriesData)numberReference.getChild("numCache");
            if (cache != null && cache.childList != null) {
               series.label = cache.getFormatCode();

               for(int i = 0; i < cache.childList.size(); ++i) {
                  // Keys are the idx attributes, not positions, so a point with idx "2" and value
                  // "7.5" gives the entry "2" to "7.5", and gaps in idx stay gaps. Points without
                  // an idx are skipped.
                  String idx = cache.getIdx(i);
                  String value = cache.getPointValue(i, false);
                  if (idx != null) {
                     values.put(idx, value);
                  }
               }
            }

            if (context != null) {
               StyleMap formula = numberReference.getChild("f");
               if (formula != null) {
                  TextUtils.isEmpty(formula.getValue());
               }
            }
         }
      }

      return values;
   }

   /**
    * The numRef branch fills the map like the y values do, but without touching the format code.
    * The strRef branch ignores the cached text and numbers by position, so three string points
    * give the keys "0", "1" and "2".
    */
   private HashMap readXValues() {
      HashMap values = new HashMap();
      StyleMap xValues = this.getChild("xVal");
      if (xValues != null) {
         StyleMap numberReference = xValues.getChild("numRef");
         if (numberReference != null) {
            // numRef takes precedence; strRef is read only when numRef is absent.
            SeriesData cache = (SeriesData)xValues.getChild("numRef").getChild("numCache");
            if (cache != null && cache.childList != null) {
               for(int i = 0; i < cache.childList.size(); ++i) {
                  String idx = cache.getIdx(i);
                  String value = cache.getPointValue(i, false);
                  if (idx != null) {
                     values.put(idx, value);
                  }
               }
            }
         } else if (xValues.getChild("strRef") != null) {
            StringCache stringCache = (StringCache)xValues.getChild("strRef").getChild("strCache");
            if (stringCache != null) {
               stringCache.getStringValues();
            }
            if (stringCache != null && stringCache.childList != null) {
               // text categories are numbered 1, 2, 3, ...
               for(int i = 0; i < stringCache.childList.size(); ++i) {
                  values.put("" + i, "" + (i + 1));
               }
            }
         }
      }

      return values;
   }

   /**
    * Same idx-to-value mapping as the y values, taken from bubbleSize/numRef/numCache; the result
    * is empty if any level is missing.
    */
   private HashMap readBubbleSizes() {
      HashMap sizes = new HashMap();
      StyleMap bubbleSize = this.getChild("bubbleSize");
      if (bubbleSize != null) {
         StyleMap numberReference = bubbleSize.getChild("numRef");
         if (numberReference != null) {
            SeriesData cache = (SeriesData)numberReference.getChild("numCache");
            if (cache != null && cache.childList != null) {
               for(int i = 0; i < cache.childList.size(); ++i) {
                  String idx = cache.getIdx(i);
                  String value = cache.getPointValue(i, false);
                  if (idx != null) {
                     sizes.put(idx, value);
                  }
               }
            }
         }
      }

      return sizes;
   }

   /**
    * For example, "3" gives 3, while a missing or non-numeric value such as "x" gives -1. The
    * result selects the palette color in every fallback fill and line.
    */
   private int getOrder() {
      String value = this.getAttribute("order");
      if (value != null) {
         int order;
         try {
            order = Integer.parseInt(value);
         } catch (Exception e) {
            order = -1;
         }

         return order;
      } else {
         return -1;
      }
   }

   /**
    * Same parsing as getOrder: "1" gives 1, while "true" or a missing attribute gives -1.
    */
   private int getSmooth() {
      String value = this.getAttribute("smooth");
      if (value != null) {
         int smooth;
         try {
            smooth = Integer.parseInt(value);
         } catch (Exception e) {
            smooth = -1;
         }

         return smooth;
      } else {
         return -1;
      }
   }

   /**
    * Returns null when this element has no children at all. Otherwise it returns a list, possibly
    * empty, with one TrendLineType per child named "trendline", in document order.
    */
   private ArrayList parseTrendlines(ChartContext context) {
      if (this.childList == null) {
         return null;
      } else {
         ArrayList trendlines = new ArrayList();

         for(int i = 0; i < this.childList.size(); ++i) {
            StyleMap child = this.getChildAt(i);
            if (child.name != null && child.name.equals("trendline") && child != null) {
               TrendLineType trendline = new TrendLineType();
               trendline.polyOrder = TrendLineType.parseType(child.getAttribute("trendlineType"));
               StyleMap shapeProperties = child.getChild("spPr");
               // Trendline fill and line use the same palette fallback as the series, keyed by the
               // series order rather than the trendline's.
               trendline.renderer = this.resolveFill(context, shapeProperties);
               trendline.labelStyle = this.resolveLine(context, shapeProperties);

               // A missing order becomes 0; a non-numeric one prints a stack trace and leaves the
               // field as the constructor set it.
               try {
                  String order = child.getAttribute("order");
                  if (order == null) {
                     trendline.order = 0;
                  } else {
                     trendline.order = Integer.parseInt(order);
                  }
               } catch (NumberFormatException e) {
                  e.printStackTrace();
               }

               try {
                  // dispRSqr goes into period and dispEq into extra. Integer.parseInt throws
                  // NumberFormatException for null as well, so a missing attribute or a value like
                  // "true" just prints a trace and leaves the field unchanged.
                  trendline.period = Integer.parseInt(child.getAttribute("dispRSqr"));
               } catch (NumberFormatException e) {
                  e.printStackTrace();
               }

               try {
                  trendline.extra = Integer.parseInt(child.getAttribute("dispEq"));
               } catch (NumberFormatException e) {
                  e.printStackTrace();
               }

               // The entry is built only when a trendlineLbl child exists.
               StyleMap labelElement = child.getChild("trendlineLbl");
               if (labelElement != null) {
                  StyleMap labelShapeProperties = labelElement.getChild("spPr");
                  com.quaviza.drawing3.DocElement labelFill = this.resolveFill(context, labelShapeProperties);
                  com.quaviza.drawing3.Renderer labelLine = this.resolveLine(context, labelShapeProperties);
                  StyleMap layout = labelElement.getChild("layout");
                  RelativeBounds bounds = null;
                  if (layout != null) {
                     bounds = ChartAttributes.parseLayout((ManualLayout)layout.getChild("manualLayout"));
                  }

                  // Tries plain text, then rich text, then strRef text; the first non-null value
                  // wins.
                  StyleMap textElement = labelElement.getChild("tx");
                  String text = null;
                  if (textElement != null) {
                     SeriesTextElement seriesText = (SeriesTextElement)textElement;
                     text = seriesText.getText();
                     if (text == null) {
                        text = seriesText.getRichText();
                     }

                     if (text == null) {
                        text = seriesText.getStrRefText();
                     }
                  }

                  // The entry takes the trendline in its constructor and holds the label's own
                  // fill, line and manual layout bounds.
                  trendline.entry = new TrendLineEntry(trendline);
                  trendline.entry.text = text;
                  trendline.entry.renderer = labelFill;
                  trendline.entry.labelStyle = labelLine;
                  trendline.entry.model = bounds;
               }

               trendlines.add(trendline);
            }
         }

         return trendlines;
      }
   }

   /**
    * Converts a percent to a fraction: "25" gives 0.25. A missing or unparsable value gives 0.
    */
   private float getExplosion() {
      StyleMap explosion = this.getChild("explosion");
      if (explosion != null) {
         int percent;
         try {
            percent = Integer.parseInt(explosion.getAttribute("val"));
         } catch (Exception e) {
            return 0.0F;
         }

         return (float)percent / 100.0F;
      } else {
         return 0.0F;
      }
   }

   /**
    * Returns null without a marker child. The fill is stored in tableBorders, the line in
    * defaultBorder, the symbol in pendingText and the size in pendingCount. A non-numeric size
    * prints a trace and leaves pendingCount unchanged.
    */
   private TableConverter parseMarker(ChartContext context) {
      StyleMap markerElement = this.getChild("marker");
      if (markerElement == null) {
         return null;
      } else {
         TableConverter marker = new TableConverter();
         StyleMap shapeProperties = markerElement.getChild("spPr");
         marker.tableBorders = this.resolveFill(context, shapeProperties);
         marker.defaultBorder = this.resolveLine(context, shapeProperties);
         marker.pendingText = markerElement.getAttribute("symbol");

         try {
            String size = markerElement.getAttribute("size");
            if (size != null) {
               marker.pendingCount = Integer.parseInt(size);
            }
         } catch (NumberFormatException e) {
            e.printStackTrace();
         }

         return marker;
      }
   }

   /**
    * Returns null unless the element has a txPr containing a Paragraph child whose run properties
    * exist. Only the first Paragraph found is used, and color and width are set only when present.
    */
   private static LineFormat parseTextStyle(ChartContext context, StyleMap element) {
      if (element == null) {
         return null;
      } else {
         StyleMap textProperties = element.getChild("txPr");
         if (textProperties == null) {
            return null;
         } else {
            Paragraph paragraph = null;
            if (textProperties != null && textProperties.childList != null) {
               for(int i = 0; i < textProperties.childList.size(); ++i) {
                  StyleMap child = (StyleMap)textProperties.childList.get(i);
                  if (child instanceof Paragraph) {
                     paragraph = (Paragraph)child;
                     break;
                  }
               }
            }

            if (paragraph == null) {
               return null;
            } else {
               RunProperties shapeBase = paragraph.getRunProperties();
               LineFormat format = new LineFormat();
               if (shapeBase != null) {
                  String size = shapeBase.getSize();
                  // The resolved string goes to Color.parseColor, which throws
                  // IllegalArgumentException for strings it does not recognize.
                  String color = StyleResolver.resolveColorChoice(shapeBase.getSolidFill(), context.getRoot(), null, context.getStyles());
                  if (color != null) {
                     format.color = Color.parseColor(color);
                  }

                  if (size != null) {
                     // width holds the font size parsed from the run's size string.
                     format.width = ChartAttributes.parseSize(size);
                  }

                  return format;
               } else {
                  return null;
               }
            }
         }
      }
   }

   /**
    * Acts only on image fills. pictureOptions comes from the given element first, then falls back
    * to this series' own child. "stackScale" with a positive unit such as "2.5" sets clamped
    * tiling with scaleX = scaleY = 2.5 and returns. "stack" sets an empty crop rect. Any other
    * format, or stackScale with a unit that is zero or unparsable, leaves the fill as it was.
    */
   private void applyPictureOptions(StyleMap element, com.quaviza.drawing3.DocElement fill) {
      if (fill instanceof ImageElement) {
         StyleMap pictureOptions = null;
         if (element != null) {
            pictureOptions = element.getChild("pictureOptions");
         }

         if (pictureOptions == null) {
            pictureOptions = this.getChild("pictureOptions");
         }

         if (pictureOptions != null) {
            StyleMap pictureFormat = pictureOptions.getChild("pictureFormat");
            // Starting from an empty string means a missing pictureFormat matches neither mode
            // below.
            String format = "";
            if (pictureFormat != null) {
               format = pictureFormat.getAttribute("val");
            }

            StyleMap stackUnitElement = pictureOptions.getChild("pictureStackUnit");
            float stackUnit = 0.0F;
            if (stackUnitElement != null) {
               String value = stackUnitElement.getAttribute("val");
               if (value != null) {
                  try {
                     stackUnit = Float.parseFloat(value);
                  } catch (Exception e) {
                     stackUnit = 0.0F;
                  }
               }
            }

            if (format != null) {
               if (format.equalsIgnoreCase("stackScale") && stackUnit > 0.0F) {
                  FillInfo fillInfo = new FillInfo();
                  fillInfo.tileModeX = Shader.TileMode.CLAMP;
                  fillInfo.tileModeY = Shader.TileMode.CLAMP;
                  fillInfo.scaleX = stackUnit;
                  fillInfo.scaleY = stackUnit;
                  ((ImageElement)fill).fillPattern = fillInfo;
                  return;
               }

               if (format.equalsIgnoreCase("stack")) {
                  ((ImageElement)fill).cropRect = new RectF();
               }
            }
         }
      }

   }

   /**
    * Builds one SeriesItem from the series-wide fill and line, then overrides them from the child
    * looked up by the index's decimal string. That child supplies the idx as label, the spPr fill
    * (with picture options) and line, and the explosion as width. Unlike createDataPoints, it
    * applies no effects, inversion or varied colors, and it leaves width unset when the child has
    * no explosion. requireNonNull throws if series is null.
    */
   private SeriesItem createDataPoint(Series2 series, ChartContext context, int index, com.quaviza.drawing3.DocElement fill, com.quaviza.drawing3.Renderer line) {
      SeriesItem point = new SeriesItem(Objects.requireNonNull(series));
      point.value = fill;
      point.style = line;
      StyleMap pointElement = this.getChild(String.valueOf(index));
      if (pointElement != null) {
         point.label = pointElement.getAttribute("idx");
         StyleMap shapeProperties = pointElement.getChild("spPr");
         if (shapeProperties != null) {
            FillNode fillNode = (FillNode)shapeProperties;
            com.quaviza.drawing3.DocElement pointFill = context.resolveFillProperties(fillNode.getFillElement(), context.getRoot(), null, context.getStyles());
            if (pointFill != null) {
               this.applyPictureOptions(pointElement, pointFill);
               point.value = pointFill;
            }

            com.quaviza.drawing3.Renderer pointLine = context.resolveLineProperties(fillNode.getFillTheme(), context.getRoot(), null, context.getStyles());
            if (pointLine != null) {
               point.style = pointLine;
            }
         }

         StyleMap explosion = pointElement.getChild("explosion");
         if (explosion != null) {
            String value = explosion.getAttribute("val");
            if (value != null) {
               try {
                  point.width = (float)Integer.parseInt(value) / 100.0F;
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      }

      return point;
   }

   /**
    * Builds count points. Each starts with the series fill, the line and the series explosion as
    * width, then takes overrides from the child keyed by its position. Points without such a child
    * get a palette color only when varyColors is 1.
    */
   private SeriesItem[] createDataPoints(Series2 series, ChartContext context, int count, com.quaviza.drawing3.DocElement fill, com.quaviza.drawing3.Renderer line, int varyColors, float explosion) {
      SeriesItem[] points = new SeriesItem[count];

      for(int i = 0; i < count; ++i) {
         points[i] = new SeriesItem(Objects.requireNonNull(series));
         points[i].value = fill;
         points[i].style = line;
         points[i].width = explosion;
         StyleMap pointElement = this.getChild(String.valueOf(i));
         if (pointElement != null) {
            // The point's invertIfNegative value is stored in index, and "1" enables inversion
            // below. Text like "true" prints a trace and leaves index unchanged.
            StyleMap invertElement = pointElement.getChild("invertIfNegative");
            if (invertElement != null) {
               String value = invertElement.getAttribute("val");
               if (value != null) {
                  try {
                     points[i].index = Integer.parseInt(value);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }

            points[i].label = pointElement.getAttribute("idx");
            StyleMap shapeProperties = pointElement.getChild("spPr");
            if (shapeProperties != null) {
               FillNode fillNode = (FillNode)shapeProperties;
               com.quaviza.drawing3.DocElement pointFill = context.resolveFillProperties(fillNode.getFillElement(), context.getRoot(), null, context.getStyles());
               if (pointFill != null) {
                  this.applyPictureOptions(pointElement, pointFill);
                  // An effect list is applied only to solid color fills, using the fill's own
                  // alpha.
                  if (pointFill instanceof ColorFill) {
                     StyleMap effects = shapeProperties.getChild("effectLst");
                     if (effects != null) {
                        pointFill.setEffect(EffectListParser.parse(effects, pointFill.getAlpha(), context));
                     }
                  }

                  points[i].value = pointFill;
               }

               com.quaviza.drawing3.Renderer pointLine = context.resolveLineProperties(fillNode.getFillTheme(), context.getRoot(), null, context.getStyles());
               if (pointLine != null) {
                  points[i].style = pointLine;
               }
            }

            HashMap values = series.getProperties();
            // The y value is looked up with the loop position as its key, so point i pairs with
            // the y entry whose idx is "i". With index 1, a value of "-3" inverts the point and
            // "3" does not.
            if (values != null && values.get(i + "") != null) {
               float value = Float.parseFloat((String)values.get(i + ""));
               // Inversion applies only when the point's invertIfNegative is 1 and its y value is
               // negative. It replaces the fill and gives the point its own line, with a fixed
               // color and no shadow.
               if (points[i].index == 1 && value < 0.0F) {
                  points[i].value = new ColorFill(-1);
                  // style may still be the series-wide line object that every point shares, so
                  // changes are made to the value returned by copy() rather than to it.
                  points[i].style = points[i].style == null ? new com.quaviza.drawing3.Renderer() : points[i].style.copy();
                  if (points[i].style.fill == null) {
                     points[i].style.fill = new com.quaviza.drawing3.StyleState();
                  }
                  points[i].style.fill.color = -16777216;
                  points[i].style.fill.shadowEnabled = false;
               }
            }

            // A per-point explosion replaces the series-wide one, so "10" gives a width of 0.10.
            StyleMap pointExplosion = pointElement.getChild("explosion");
            if (pointExplosion != null) {
               String value = pointExplosion.getAttribute("val");
               if (value != null) {
                  try {
                     points[i].width = (float)Integer.parseInt(value) / 100.0F;
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         } else if (varyColors == 1) {
            // each point takes the next palette color, wrapping around
            int colorIndex = i >= ColorPalette.getPaletteSize() ? i % ColorPalette.getPaletteSize() : i;
            // For example, with a palette of 8 colors, i = 10 uses color 10 % 8 = 2.
            points[i].value = new ColorFill(ColorPalette.getColor(colorIndex));
         }
      }

      return points;
   }

   /**
    * With varyColors set to 1, points lacking their own element take successive palette colors.
    * The y values must be stored on the series before the points are built, because the point
    * count and the inversion check both read them.
    */
   public final Series2 parseSeries(ChartContext context, int varyColors) {
      Series2 series = new Series2();
      ChartOptions options = new ChartOptions();
      // Each dLbls flag counts as on only when it is exactly "1", so "true" or a missing value
      // means off. showLegendKey goes to visible, showVal to enabled, showCatName to smooth,
      // showSerName to stacked, showPercent to reversed and showBubbleSize to dirty.
      StyleMap labels = this.getChild("dLbls");
      boolean showLegendKey;
      if (labels != null) {
         String value = ((DataLabelsElement)labels).getShowLegendKey();
         if (value != null && value.equals("1")) {
            showLegendKey = true;
         } else {
            showLegendKey = false;
         }
      } else {
         showLegendKey = false;
      }

      options.visible = showLegendKey;
      labels = this.getChild("dLbls");
      boolean showValue;
      if (labels != null) {
         String value = ((DataLabelsElement)labels).getShowVal();
         if (value != null && value.equals("1")) {
            showValue = true;
         } else {
            showValue = false;
         }
      } else {
         showValue = false;
      }

      options.enabled = showValue;
      labels = this.getChild("dLbls");
      boolean showCategoryName;
      if (labels != null) {
         String value = ((DataLabelsElement)labels).getShowCatName();
         if (value != null && value.equals("1")) {
            showCategoryName = true;
         } else {
            showCategoryName = false;
         }
      } else {
         showCategoryName = false;
      }

      options.smooth = showCategoryName;
      labels = this.getChild("dLbls");
      boolean showSeriesName;
      if (labels != null) {
         String value = ((DataLabelsElement)labels).getShowSerName();
         if (value != null && value.equals("1")) {
            showSeriesName = true;
         } else {
            showSeriesName = false;
         }
      } else {
         showSeriesName = false;
      }

      options.stacked = showSeriesName;
      labels = this.getChild("dLbls");
      boolean showPercent = false;
      if (labels != null) {
         String value = ((DataLabelsElement)labels).getShowPercent();
         if (value != null && value.equals("1")) {
            showPercent = true;
         }
      }

      options.reversed = showPercent;
      labels = this.getChild("dLbls");
      boolean showBubbleSize;
      if (labels != null) {
         String value = ((DataLabelsElement)labels).getShowBubbleSize();
         if (value != null && value.equals("1")) {
            showBubbleSize = true;
         } else {
            showBubbleSize = false;
         }
      } else {
         showBubbleSize = false;
      }

      options.dirty = showBubbleSize;
      labels = this.getChild("dLbls");
      String labelPosition = null;
      if (labels != null) {
         labelPosition = ((DataLabelsElement)labels).getDLblPos();
      }

      // The label position comes from dLblPos through parsePosition; with no dLbls it is parsed
      // from null.
      options.chartType = ChartAttributes.parsePosition(labelPosition);
      // defaultStyle must be set before the per-label loop, because parseDataLabel copies it into
      // each label's format.
      options.defaultStyle = parseTextStyle(context, this.getChild("dLbls"));
      labels = this.getChild("dLbls");
      // The items array is sized to every dLbls child, label or not. Children without an idx
      // attribute return early in parseDataLabel and never reach setItem.
      if (labels != null && labels.childList != null && labels.childList.size() > 0) {
         options.items = new ItemSettings[labels.childList.size()];

         for(int i = 0; i < labels.childList.size(); ++i) {
            this.parseDataLabel(labels.getChildAt(i), options, i, context);
         }
      }

      series.setParent(options);
      String title = null;
      StyleMap textElement = this.getChild("tx");
      if (textElement != null) {
         SeriesTextElement seriesText = (SeriesTextElement)textElement;
         title = seriesText.getText();
         if (title == null) {
            title = seriesText.getRichText();
         }

         if (title == null) {
            title = seriesText.getStrRefText();
         }
      }

      series.setTitle(title);
      // Categories map idx to value. numRef is preferred over strRef, and a numeric cache also
      // puts its format code into series.name.
      HashMap categories = new HashMap();
      StyleMap categoryElement = this.getChild("cat");
      if (categoryElement != null) {
         StyleMap numberReference = categoryElement.getChild("numRef");
         StyleMap stringReference = categoryElement.getChild("strRef");
         if (numberReference != null) {
            SeriesData cache = (SeriesData)numberReference.getChild("numCache");
            if (cache != null && cache.childList != null) {
               series.name = cache.getFormatCode();

               for(int i = 0; i < cache.childList.size(); ++i) {
                  String idx = cache.getIdx(i);
                  String value = cache.getPointValue(i, true);
                  if (idx != null) {
                     categories.put(idx, value);
                  }
               }
            }
         } else if (stringReference != null) {
            StyleMap stringCache = stringReference.getChild("strCache");
            if (stringCache != null && stringCache.childList != null) {
               for(int i = 0; i < stringCache.childList.size(); ++i) {
                  StyleMap point = stringCache.getChildAt(i);
                  if (point != null) {
                     CachePoint cachePoint = (CachePoint)point;
                     String idx = point.getAttribute("idx");
                     String value = cachePoint.getValue2();
                     if (idx != null) {
                        categories.put(idx, value);
                     }
                  }
               }
            }
         }
      }

      series.setAttributes(categories);
      series.setStyles(this.readXValues());
      // readYValues also overwrites series.label with the y cache's format code.
      series.setProperties(this.readYValues(series, context.getContext()));
      series.setExtras(this.readBubbleSizes());
      series.setOrder(this.getOrder());
      series.setLevel(this.getSmooth());
      series.setItems(this.parseTrendlines(context));
      series.setRenderer(this.parseMarker(context));
      series.setTag(this.getAttribute("shape"));
      StyleMap shapeProperties = this.getChild("spPr");
      com.quaviza.drawing3.DocElement fill;
      // Mirrors resolveFill, then applies only the series-level pictureOptions, since the element
      // argument is null.
      if (shapeProperties != null) {
         fill = context.resolveFillProperties(((FillNode)shapeProperties).getFillElement(), context.getRoot(), null, context.getStyles());
      } else {
         fill = null;
      }

      if (fill == null) {
         fill = new ColorFill(ColorPalette.getColor(this.getOrder()));
      }

      this.applyPictureOptions(null, fill);
      shapeProperties = this.getChild("spPr");
      com.quaviza.drawing3.Renderer line;
      if (shapeProperties != null) {
         line = context.resolveLineProperties(((FillNode)shapeProperties).getFillTheme(), context.getRoot(), null, context.getStyles());
      } else {
         line = null;
      }

      // Unlike resolveLine, a fill-less line gets the palette color only when its width is not
      // exactly 1.0.
      if (line != null && line.fill == null && line.width != 1.0F) {
         line.fill = new com.quaviza.drawing3.StyleState();
         line.fill.shadowEnabled = false;
         line.fill.color = ColorPalette.getColor(this.getOrder());
      }

      float explosion = this.getExplosion();
      // The point count is the number of y values that have an idx; for example, 5 gives points 0
      // through 4.
      series.setPoints(this.createDataPoints(series, context, series.getProperties().size(), fill, line, varyColors, explosion));
      // "true" gives 1, "false" gives 0, and an empty or missing value gives -1; any other text is
      // parsed as an integer. This parse is not caught, so non-numeric text throws
      // NumberFormatException out of parseSeries.
      StyleMap invertElement = this.getChild("invertIfNegative");
      int invertIfNegative;
      if (invertElement != null) {
         String value = invertElement.getAttribute("val");
         if (!TextUtils.isEmpty(value)) {
            if ("true".equalsIgnoreCase(value)) {
               invertIfNegative = 1;
            } else if ("false".equalsIgnoreCase(value)) {
               invertIfNegative = 0;
            } else {
               invertIfNegative = Integer.parseInt(value);
            }
         } else {
            invertIfNegative = -1;
         }
      } else {
         invertIfNegative = -1;
      }

      series.setChartIndex(invertIfNegative);
      // The selected point uses the child keyed by the count itself: with 5 y values it looks up
      // "5".
      series.setSelectedPoint(this.createDataPoint(series, context, series.getProperties().size(), fill, line));
      StyleMap markerElement = this.getChild("marker");
      String symbol;
      if (markerElement != null) {
         symbol = ((ChartStyle)markerElement).getAttribute("symbol");
      } else {
         symbol = null;
      }

      // The marker symbol is read again here and mapped through parseSymbol into the series
      // decimals.
      series.setDecimals(ChartAttributes.parseSymbol(symbol));
      return series;
   }

   /**
    * Records one data-label override in options at the given array position. Children without an
    * idx attribute are ignored.
    */
   private void parseDataLabel(StyleMap element, ChartOptions options, int position, ChartContext context) {
      if (element == null) {
         return;
      }

      String idxValue = element.getAttribute("idx");
      if (idxValue == null) {
         return;
      }

      int idx;
      try {
         // A non-numeric idx becomes -1, but the label is still recorded.
         idx = Integer.parseInt(idxValue);
      } catch (Exception e) {
         e.printStackTrace();
         idx = -1;
      }

      StyleMap textElement = element.getChild("tx");
      String text;
      LineFormat format;
      if (textElement != null) {
         SeriesTextElement seriesText = (SeriesTextElement)textElement;
         text = seriesText.getText();
         if (text == null) {
            text = seriesText.getRichText();
         }

         if (text == null) {
            text = seriesText.getStrRefText();
         }

         // Run properties come from the rich properties' rPr when present, otherwise from the rich
         // body cast to RunProperties.
         StyleMap richProperties = seriesText.getRichProperties();
         RunProperties runProperties;
         if (richProperties != null && richProperties.getChild("rPr") != null) {
            runProperties = (RunProperties)richProperties.getChild("rPr");
         } else {
            runProperties = (RunProperties)seriesText.getRichBody();
         }

         if (runProperties != null) {
            format = new LineFormat();
            // Starts from the series default style, then overrides the size and color.
            format.copyFrom(options.defaultStyle);
            // Font size comes from the run's sz value, else from the default style.
            if (runProperties.getSize() != null) {
               format.width = ChartAttributes.parseSize(runProperties.getSize());
            } else if (options.defaultStyle != null) {
               format.width = options.defaultStyle.width;
            }

            StyleMap solidFill = runProperties.getSolidFill();
            // If the run has no solidFill, the color falls back to the rich body's solidFill.
            if (solidFill == null) {
               RunProperties bodyProperties = (RunProperties)seriesText.getRichBody();
               if (bodyProperties != null) {
                  solidFill = bodyProperties.getSolidFill();
               } else {
                  solidFill = null;
               }
            }

            String color = StyleResolver.resolveColorChoice(solidFill, context.getRoot(), null, context.getStyles());
            if (color != null) {
               format.color = Color.parseColor(color);
            }
         } else {
            format = null;
         }
      } else {
         // Without tx, the format comes from the label's own txPr and the text is an empty string,
         // not null.
         format = parseTextStyle(context, element);
         text = "";
      }

      StyleMap layout = element.getChild("layout");
      RelativeBounds bounds = null;
      if (layout != null) {
         bounds = ChartAttributes.parseLayout((ManualLayout)layout.getChild("manualLayout"));
      }

      // Only "1" marks the label deleted; "true" does not.
      String deleteValue = element.getAttribute("delete");
      boolean deleted;
      if (deleteValue != null && deleteValue.equalsIgnoreCase("1")) {
         deleted = true;
      } else {
         deleted = false;
      }

      String showValueText = element.getAttribute("showVal");
      boolean showValue;
      // Unlike the series-level dLbls flags, any value other than "0" counts here, so "true" shows
      // the value and a missing attribute hides it.
      if (showValueText != null && !"0".equals(showValueText)) {
         showValue = true;
      } else {
         showValue = false;
      }

      // Passes both the array position and the parsed idx, plus the label position parsed from
      // this label's dLblPos.
      options.setItem(position, idx, text, showValue, bounds, deleted, format, ChartAttributes.parsePosition(element.getAttribute("dLblPos")));
   }
}
