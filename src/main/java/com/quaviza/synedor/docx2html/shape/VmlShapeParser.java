/*
 * Builds a VmlShape node from one VML shape element and its children, with avLst, prstGeom or
 * custGeom children describing its geometry. onStart reads the shape's attributes: coordsize, type
 * or an implied preset number, inline style, the adj and arcsize adjust values, the from/to end
 * points and the path string. The path string is replayed through applyPath as move, line, curve
 * and arc calls on a ShapeGeometry. onChildStart either builds small child nodes directly or hands
 * the element to a new handler kept in child, and onChildEnd attaches the node that handler built.
 * Formulas are merged into the preset geometry only at their end tag, so the adj values and
 * coordsize stored by onStart must already be on the node by then.
 */
package com.quaviza.synedor.docx2html.shape;

import android.graphics.RectF;
import android.text.TextUtils;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.vml.path.CssValueParser;
import com.quaviza.synedor.docx2html.model.shape2.VmlRectNode;
import com.quaviza.synedor.docx2html.model.shape2.VmlShape;
import com.quaviza.synedor.docx2html.model.shape2.VmlStrokeNode;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.geometry.GeometryList;
import com.quaviza.model.geometry.ShapeGeometry;
import com.quaviza.model.geometry.PathGradient;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Handles a VML shape element as a SAX-style element handler; node, child and nodeFactory come
 * from the base class, and the methods here fill and read them.
 */
public final class VmlShapeParser extends ElementHandler {
   public VmlShapeParser(StyleResolver styleResolver) {
      super(styleResolver);
   }

   @Override
   public final void onStart(String localName, Attributes attributes) {
      this.node = new VmlShape();
      this.node.setOffset(Integer.MAX_VALUE);
      String coordsizex = null;
      String coordsizey = null;
      String coordSizeStr = attributes.getValue("coordsize");
      String typeAttr = attributes.getValue("type");
      String sptAttr = attributes.getValue("o:spt");
      String adjAttr = attributes.getValue("adj");
      String pathAttr = attributes.getValue("path");
      String fromAttr = attributes.getValue("from");
      String toAttr = attributes.getValue("to");
      String arcSizeAttr = attributes.getValue("arcsize");
      String[] split;
      // coordsize is kept only when it has two non-empty parts, e.g. "21600,21600" gives
      // coordsizex and coordsizey of "21600". A single value or a bare "," leaves both null, and
      // createPath then gets null sizes.
      if (coordSizeStr != null && (split = coordSizeStr.split(",")).length > 1 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
         this.node.putAttribute("coordsizex", split[0]);
         this.node.putAttribute("coordsizey", split[1]);
         coordsizex = split[0];
         coordsizey = split[1];
      }
      // An explicit type wins. Only when neither type nor o:spt is present do roundrect and oval
      // get their implied preset numbers, written both as the spt attribute and as the o:spt
      // property; other element names get neither.
      if (typeAttr != null) {
         this.node.putAttribute("type", typeAttr);
      } else if (sptAttr == null) {
         if (localName.equalsIgnoreCase("roundrect")) {
            this.node.putAttribute("spt", "2");
            this.node.putProperty("o:spt", "2");
         } else if (localName.equalsIgnoreCase("oval")) {
            this.node.putAttribute("spt", "3");
            this.node.putProperty("o:spt", "3");
         }
      }
      // Style is applied before the adj, path and from/to blocks, so the attributes those later
      // steps write are put after the style's.
      String styleAttr = attributes.getValue(OoxmlConstants.STYLE);
      if (styleAttr != null) {
         DocxStyleUtils.applyStyleAttributes(styleAttr, this.node);
      }
      // Each adjust value becomes an adj<i> entry with a "val " prefix, indexed by its position in
      // the list, so "5400,,10800" yields adj0 = "val 5400" and adj2 = "val 10800", with adj1 left
      // out.
      if (adjAttr != null) {
         String[] adjValues = adjAttr.split(",");
         GeometryList geoList = new GeometryList();

         for(int i = 0; i < adjValues.length; ++i) {
            if (!adjValues[i].isEmpty()) {
               geoList.putAttribute("adj" + i, "val " + adjValues[i]);
            }
         }

         // Marked not visible, like the geometry below; onChildEnd copies its adj entries into the
         // prstGeom guides.
         geoList.visible = false;
         this.node.putChild("avLst", geoList);
      }
      // A path containing "@" refers to formula results, so it is filed as prstGeom, which
      // onChildEnd later gives guides and "@n" points. Any other path is filed as custGeom.
      if (pathAttr != null) {
         ShapeGeometry geom = new ShapeGeometry();
         geom.visible = false;
         this.applyPath(geom.createPath(coordsizex, coordsizey, (String)null, (String)null), CssValueParser.findPathCommands(pathAttr));
         if (pathAttr.contains("@")) {
            this.node.putChild("prstGeom", geom);
         } else {
            this.node.putChild("custGeom", geom);
         }
      }
      // cx and cy hold the to point, not a size. RectF keeps them as right and bottom, so width()
      // and height() are the differences: from "10pt,20pt" to "110pt,70pt" gives left 10, top 20,
      // width 100 and height 50. A missing or malformed part stays 0.
      float cx = 0.0F, cy = 0.0F;
      if (fromAttr != null && toAttr != null) {
         String[] v = fromAttr.split(",");
         float x = 0.0F;
         float y = 0.0F;
         if (v.length > 1 && !TextUtils.isEmpty(v[0]) && !TextUtils.isEmpty(v[1])) {
            x = parseLength(v[0]);
            y = parseLength(v[1]);
         }

         v = toAttr.split(",");
         if (v.length > 1 && !TextUtils.isEmpty(v[0]) && !TextUtils.isEmpty(v[1])) {
            cx = parseLength(v[0]);
            cy = parseLength(v[1]);
         }

         RectF rect = new RectF(x, y, cx, cy);
         this.node.putAttribute("from", String.valueOf(rect.left));
         this.node.putAttribute("left", String.valueOf(rect.left));
         this.node.putAttribute("top", String.valueOf(rect.top));
         this.node.putAttribute(OoxmlConstants.WIDTH, String.valueOf(rect.width()));
         this.node.putAttribute(OoxmlConstants.HEIGHT, String.valueOf(rect.height()));
         // A shape with both from and to gets this type, replacing any value copied from the type
         // attribute earlier.
         this.node.putAttribute("type", "#_x0000_t20");
      }
      // arcsize values above 1 are scaled down by 65536, so "21845" becomes about 0.333, while
      // "0.25" is kept and an unparsable value becomes 0. The result is written as adj0 under the
      // same "avLst" key the adj block uses.
      if (arcSizeAttr != null) {
         float arcSize = DocxStyleUtils.parseFloatOrDefault(arcSizeAttr, 0.0F);
         if (arcSize > 1.0F) {
            arcSize /= 65536.0F;
         }

         GeometryList geoList = new GeometryList();
         geoList.putAttribute("adj0", "val " + arcSize);
         geoList.visible = false;
         this.node.putChild("avLst", geoList);
      }
   }

   /**
    * True unless the value is null, empty or exactly one space. splitPathArgs turns an empty field
    * into " ", so this is how a skipped coordinate is recognised and left at its "0" default.
    */
   private static boolean isNonBlank(String value) {
      return !TextUtils.isEmpty(value) && !value.equalsIgnoreCase(" ");
   }

   /**
    * Replays VML path commands onto path, keeping lastX/lastY as the current point for the
    * relative commands t, r and v. Branches are tested with contains in a fixed order, so each
    * two-letter command (ae, al, ar, at, wa, wr, qx, qy, qb, nf, ns) must be checked before the
    * single letters it contains, e.g. "al" before "l" and "wr" before "r". A command with no
    * values makes the whole method return, so later commands are not applied.
    */
   private void applyPath(PathGradient path, ArrayList<String> commands) {
      if (commands != null && commands.size() > 0) {
         String lastX = null;
         String lastY = null;

         for(int i = 0; i < commands.size(); ++i) {
            String command = commands.get(i);
            String[] v;
            int len;
            int start;
            // The values are used only when there are at most two of them; a move with more values
            // falls back to (0, 0). Spaces inside a value are removed.
            if (command.contains("m")) {
               v = new String[]{"0", "0"};
               String[] dataValues = splitPathArgs(command);
               if (dataValues == null) {
                  return;
               }

               if (dataValues != null && dataValues.length <= 2) {
                  for(len = 0; len < dataValues.length; ++len) {
                     if (isNonBlank(dataValues[len])) {
                        v[len] = dataValues[len].replace(" ", "");
                     }
                  }
               }

               lastX = v[0];
               lastY = v[1];
               path.moveTo(lastX, lastY);
            } else if (command.contains("ae")) {
               v = new String[]{"0", "0", "0", "0", "0", "0"};
               String[] values = splitPathArgs(command);
               if (values == null) {
                  return;
               }

               if (values != null && values.length >= 6) {
                  // Example: 13 values give dataLoop = 2, so values 0 to 11 make two arcs and the
                  // 13th is dropped.
                  int dataLoop = values.length / 6;

                  for(int d = 0; d < dataLoop; ++d) {
                     v[5] = "0";
                     v[4] = "0";
                     v[3] = "0";
                     v[2] = "0";
                     v[1] = "0";
                     v[0] = "0";

                     for(int j = 0; j < 6; ++j) {
                        start = d * 6 + j;
                        if (isNonBlank(values[start])) {
                           v[j] = values[start].replace(" ", "");
                        }
                     }

                     path.addArcSegment(v[2], v[3], v[4], v[5], false);
                  }
               } else {
                  path.addArcSegment(v[2], v[3], v[4], v[5], false);
               }

               lastX = v[0];
               lastY = v[1];
            } else if (command.contains("al")) {
               v = new String[]{"0", "0", "0", "0", "0", "0"};
               String[] values = splitPathArgs(command);
               if (values == null) {
                  return;
               }

               if (values != null && values.length >= 6) {
                  int dataLoop = values.length / 6;

                  for(int d = 0; d < dataLoop; ++d) {
                     v[5] = "0";
                     v[4] = "0";
                     v[3] = "0";
                     v[2] = "0";
                     v[1] = "0";
                     v[0] = "0";

                     for(int j = 0; j < 6; ++j) {
                        start = d * 6 + j;
                        if (isNonBlank(values[start])) {
                           v[j] = values[start].replace(" ", "");
                        }
                     }

                     path.addArcSegment(v[2], v[3], v[4], v[5], true);
                  }
               } else {
                  path.addArcSegment(v[2], v[3], v[4], v[5], true);
               }

               lastX = v[0];
               lastY = v[1];
            } else if (command.contains("ar")) {
               v = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};
               String[] values = splitPathArgs(command);
               if (values == null) {
                  return;
               }

               if (values != null && values.length >= 8) {
                  int dataLoop = values.length / 8;

                  for(int d = 0; d < dataLoop; ++d) {
                     v[7] = "0";
                     v[6] = "0";
                     v[5] = "0";
                     v[4] = "0";
                     v[3] = "0";
                     v[2] = "0";
                     v[1] = "0";
                     v[0] = "0";

                     for(int j = 0; j < 8; ++j) {
                        start = d * 8 + j;
                        if (isNonBlank(values[start])) {
                           v[j] = values[start].replace(" ", "");
                        }
                     }

                     path.addArcSegment(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], false, true);
                  }
               } else {
                  path.addArcSegment(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], false, true);
               }

               lastX = v[6];
               lastY = v[7];
            } else if (command.contains("at")) {
               v = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};
               String[] values = splitPathArgs(command);
               if (values == null) {
                  return;
               }

               if (values != null && values.length >= 8) {
                  int dataLoop = values.length / 8;

                  for(int d = 0; d < dataLoop; ++d) {
                     v[7] = "0";
                     v[6] = "0";
                     v[5] = "0";
                     v[4] = "0";
                     v[3] = "0";
                     v[2] = "0";
                     v[1] = "0";
                     v[0] = "0";

                     for(int j = 0; j < 8; ++j) {
                        start = d * 8 + j;
                        if (isNonBlank(values[start])) {
                           v[j] = values[start].replace(" ", "");
                        }
                     }

                     path.addArcSegment(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], false, false);
                  }
               } else {
                  path.addArcSegment(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], false, false);
               }

               lastX = v[6];
               lastY = v[7];
            } else if (command.contains("wa")) {
               v = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};
               String[] values = splitPathArgs(command);
               if (values == null) {
                  return;
               }

               if (values != null && values.length >= 8) {
                  int dataLoop = values.length / 8;

                  for(int d = 0; d < dataLoop; ++d) {
                     v[7] = "0";
                     v[6] = "0";
                     v[5] = "0";
                     v[4] = "0";
                     v[3] = "0";
                     v[2] = "0";
                     v[1] = "0";
                     v[0] = "0";

                     for(int j = 0; j < 8; ++j) {
                        start = d * 8 + j;
                        if (isNonBlank(values[start])) {
                           v[j] = values[start].replace(" ", "");
                        }
                     }

                     path.addArcSegment(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], true, false);
                  }
               } else {
                  path.addArcSegment(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], true, false);
               }

               lastX = v[6];
               lastY = v[7];
            } else if (command.contains("wr")) {
               v = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};
               String[] values = splitPathArgs(command);
               if (values == null) {
                  return;
               }

               if (values != null && values.length >= 8) {
                  int dataLoop = values.length / 8;

                  for(int d = 0; d < dataLoop; ++d) {
                     v[7] = "0";
                     v[6] = "0";
                     v[5] = "0";
                     v[4] = "0";
                     v[3] = "0";
                     v[2] = "0";
                     v[1] = "0";
                     v[0] = "0";

                     for(int j = 0; j < 8; ++j) {
                        start = d * 8 + j;
                        if (isNonBlank(values[start])) {
                           v[j] = values[start].replace(" ", "");
                        }
                     }

                     path.addArcSegment(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], true, true);
                  }
               } else {
                  path.addArcSegment(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], true, true);
               }

               lastX = v[6];
               lastY = v[7];
            } else if (command.contains("qx")) {
               v = new String[]{"0", "0"};
               String[] dataValues = splitPathArgs(command);
               if (dataValues == null) {
                  return;
               }

               if (dataValues != null && dataValues.length >= 2) {
                  int dataLoop = dataValues.length / 2;

                  for(int d = 0; d < dataLoop; ++d) {
                     v[1] = "0";
                     v[0] = "0";

                     for(int j = 0; j < 2; ++j) {
                        start = d * 2 + j;
                        if (isNonBlank(dataValues[start])) {
                           v[j] = dataValues[start].replace(" ", "");
                        }
                     }

                     path.lineTo(v[0], v[1]);
                  }
               }

               lastX = v[0];
               lastY = v[1];
            } else if (command.contains("qy")) {
               v = new String[]{"0", "0"};
               String[] dataValues = splitPathArgs(command);
               if (dataValues == null) {
                  return;
               }

               if (dataValues != null && dataValues.length >= 2) {
                  int dataLoop = dataValues.length / 2;

                  for(int d = 0; d < dataLoop; ++d) {
                     v[1] = "0";
                     v[0] = "0";

                     for(int j = 0; j < 2; ++j) {
                        start = d * 2 + j;
                        if (isNonBlank(dataValues[start])) {
                           v[j] = dataValues[start].replace(" ", "");
                        }
                     }

                     path.lineTo(v[0], v[1]);
                  }
               }

               lastX = v[0];
               lastY = v[1];
            } else if (command.contains("qb")) {
               v = new String[]{"0", "0"};
               String[] dataValues = splitPathArgs(command);
               if (dataValues == null) {
                  return;
               }

               if (dataValues != null && dataValues.length >= 2) {
                  int dataLoop = dataValues.length / 2;

                  for(int d = 0; d < dataLoop; ++d) {
                     v[1] = "0";
                     v[0] = "0";

                     for(int j = 0; j < 2; ++j) {
                        start = d * 2 + j;
                        if (isNonBlank(dataValues[start])) {
                           v[j] = dataValues[start].replace(" ", "");
                        }
                     }

                     path.lineTo(v[0], v[1]);
                  }
               } else {
                  path.lineTo(v[0], v[1]);
               }

               lastX = v[0];
               lastY = v[1];
            } else if (command.contains("nf")) {
               path.putAttribute("fill", "none");
            } else if (command.contains("ns")) {
               path.putAttribute("stroke", "0");
            } else if (command.contains("l")) {
               v = new String[]{"0", "0"};
               String[] dataValues = splitPathArgs(command);
               if (dataValues == null) {
                  return;
               }

               if (dataValues != null && dataValues.length >= 2) {
                  int dataLoop = dataValues.length / 2;

                  for(int d = 0; d < dataLoop; ++d) {
                     v[1] = "0";
                     v[0] = "0";

                     for(int j = 0; j < 2; ++j) {
                        start = d * 2 + j;
                        if (isNonBlank(dataValues[start])) {
                           v[j] = dataValues[start].replace(" ", "");
                        }
                     }

                     path.lineTo(v[0], v[1]);
                  }
               } else {
                  path.lineTo(v[0], v[1]);
               }

               lastX = v[0];
               lastY = v[1];
            } else if (command.contains("c")) {
               v = new String[]{"0", "0", "0", "0", "0", "0"};
               String[] dataValues = splitPathArgs(command);
               if (dataValues == null) {
                  return;
               }

               if (dataValues != null && dataValues.length >= 6) {
                  int dataLoop = dataValues.length / 6;

                  for(int d = 0; d < dataLoop; ++d) {
                     v[5] = "0";
                     v[4] = "0";
                     v[3] = "0";
                     v[2] = "0";
                     v[1] = "0";
                     v[0] = "0";

                     for(int j = 0; j < 6; ++j) {
                        start = d * 6 + j;
                        if (isNonBlank(dataValues[start])) {
                           v[j] = dataValues[start].replace(" ", "");
                        }
                     }

                     path.curveTo(v[0], v[1], v[2], v[3], v[4], v[5]);
                  }
               } else {
                  path.curveTo(v[0], v[1], v[2], v[3], v[4], v[5]);
               }

               lastX = v[4];
               lastY = v[5];
            } else {
               int baseX;
               int baseY;
               int x;
               int y;
               int dataLoop;
               String[] dataValues;
               // relative commands: every pair is offset from the last absolute point
               if (command.contains("t")) {
                  v = new String[]{"0", "0"};
                  baseX = 0;
                  baseY = 0;

                  // The base is read with Integer.parseInt, so a current point holding a reference
                  // like "@2", a decimal, or null before any command gives 0; if only lastY fails,
                  // baseX keeps its value and baseY stays 0.
                  try {
                     baseX = Integer.parseInt(lastX);
                     baseY = Integer.parseInt(lastY);
                  } catch (Exception ex) {
                     // unparsable coordinates count as 0
                  }

                  dataValues = splitPathArgs(command);
                  if (dataValues == null) {
                     return;
                  }

                  x = 0;
                  y = 0;
                  if (dataValues != null && dataValues.length >= 2) {
                     dataLoop = dataValues.length / 2;

                     for(int dLoop = 0; dLoop < dataLoop; ++dLoop) {
                        v[1] = "0";
                        v[0] = "0";

                        for(int j = 0; j < 2; ++j) {
                           int index = dLoop * 2 + j;
                           if (isNonBlank(dataValues[index])) {
                              v[j] = dataValues[index].replace(" ", "");
                           }
                        }

                        try {
                           x = Integer.parseInt(v[0]) + baseX;
                           y = Integer.parseInt(v[1]) + baseY;
                        } catch (Exception ex) {
                           // keep the previous values
                        }

                        path.moveTo(Integer.toString(x), Integer.toString(y));
                     }
                  } else {
                     try {
                        x = Integer.parseInt(v[0]) + baseX;
                        y = Integer.parseInt(v[1]) + baseY;
                     } catch (Exception ex) {
                        // keep the previous values
                     }

                     path.moveTo(Integer.toString(x), Integer.toString(y));
                  }

                  lastX = Integer.toString(x);
                  lastY = Integer.toString(y);
               } else if (command.contains("r")) {
                  v = new String[]{"0", "0"};
                  baseX = 0;
                  baseY = 0;

                  try {
                     baseX = Integer.parseInt(lastX);
                     baseY = Integer.parseInt(lastY);
                  } catch (Exception ex) {
                     // unparsable coordinates count as 0
                  }

                  dataValues = splitPathArgs(command);
                  if (dataValues == null) {
                     return;
                  }

                  x = 0;
                  y = 0;
                  if (dataValues != null && dataValues.length >= 2) {
                     dataLoop = dataValues.length / 2;

                     for(int dLoop = 0; dLoop < dataLoop; ++dLoop) {
                        v[1] = "0";
                        v[0] = "0";

                        for(int j = 0; j < 2; ++j) {
                           int index = dLoop * 2 + j;
                           if (isNonBlank(dataValues[index])) {
                              v[j] = dataValues[index].replace(" ", "");
                           }
                        }

                        try {
                           x = Integer.parseInt(v[0]) + baseX;
                           y = Integer.parseInt(v[1]) + baseY;
                        } catch (Exception ex) {
                           // keep the previous values
                        }

                        path.lineTo(Integer.toString(x), Integer.toString(y));
                     }
                  } else {
                     try {
                        x = baseX + Integer.parseInt(v[0]);
                        y = baseY + Integer.parseInt(v[1]);
                     } catch (Exception ex) {
                        // keep the previous values
                     }

                     path.lineTo(Integer.toString(x), Integer.toString(y));
                  }

                  lastX = Integer.toString(x);
                  lastY = Integer.toString(y);
               } else if (command.contains("v")) {
                  v = new String[]{"0", "0", "0", "0", "0", "0"};
                  baseX = 0;
                  baseY = 0;

                  try {
                     baseX = Integer.parseInt(lastX);
                     baseY = Integer.parseInt(lastY);
                  } catch (Exception ex) {
                     // unparsable coordinates count as 0
                  }

                  dataValues = splitPathArgs(command);
                  if (dataValues == null) {
                     return;
                  }

                  x = 0;
                  y = 0;
                  int cx = 0;
                  int cy = 0;
                  int cx1 = 0;
                  int cy1 = 0;
                  if (dataValues != null && dataValues.length >= 6) {
                     dataLoop = dataValues.length / 6;

                     for(int dLoop = 0; dLoop < dataLoop; ++dLoop) {
                        v[5] = "0";
                        v[4] = "0";
                        v[3] = "0";
                        v[2] = "0";
                        v[1] = "0";
                        v[0] = "0";

                        for(int j = 0; j < 6; ++j) {
                           int index = dLoop * 6 + j;
                           if (isNonBlank(dataValues[index])) {
                              v[j] = dataValues[index].replace(" ", "");
                           }
                        }

                        try {
                           cx1 = Integer.parseInt(v[0]) + baseX;
                           cy1 = Integer.parseInt(v[1]) + baseY;
                           cx = Integer.parseInt(v[2]) + baseX;
                           cy = Integer.parseInt(v[3]) + baseY;
                           x = Integer.parseInt(v[4]) + baseX;
                           y = Integer.parseInt(v[5]) + baseY;
                        } catch (Exception ex) {
                           // keep the previous values
                        }

                        path.curveTo(Integer.toString(cx1), Integer.toString(cy1), Integer.toString(cx),
                           Integer.toString(cy), Integer.toString(x), Integer.toString(y));
                     }
                  } else {
                     try {
                        cx1 = Integer.parseInt(v[0]) + baseX;
                        cy1 = Integer.parseInt(v[1]) + baseY;
                        cx = Integer.parseInt(v[2]) + baseX;
                        cy = Integer.parseInt(v[3]) + baseY;
                        x = baseX + Integer.parseInt(v[4]);
                        y = Integer.parseInt(v[5]) + baseY;
                     } catch (Exception ex) {
                        // values after the failing one stay 0
                     }

                     path.curveTo(Integer.toString(cx1), Integer.toString(cy1), Integer.toString(cx),
                        Integer.toString(cy), Integer.toString(x), Integer.toString(y));
                  }

                  lastX = Integer.toString(x);
                  lastY = Integer.toString(y);
               } else if (command.contains("x")) {
                  path.closePath();
               } else if (command.contains("e")) {
                  return;
               }
            }
         }
      }
   }

   private static String[] splitPathArgs(String s) {
      // The values follow the command's one or two letters ("m", "ar").
      String args = s.substring(s.length() > 1 && Character.isLetter(s.charAt(1)) ? 2 : 1, s.length());
      // The space after each comma keeps empty fields: "10," becomes "10, " and splits into "10"
      // and " ", whereas String.split would drop a trailing empty field and shift the group
      // counts. isNonBlank then treats the lone " " as a missing value.
      args = args.replace(",", ", ");
      // "@" starts a new value ("@1@2"); after a comma it already does, so no empty value is added.
      String split = args.replace("@", ",@").replace(", ,@", ", @");
      // Empty only when nothing followed the letters, as for a bare "m"; the callers treat that
      // null as the end of the path.
      if (split.length() == 0) {
         return null;
      } else {
         // When the values start with "@", the replace above puts a comma in front, which would
         // split into a leading empty field, so it is removed here.
         if (args.charAt(0) == '@' && split.charAt(0) == ',') {
            split = split.substring(1, split.length());
         }

         return split.split(",");
      }
   }

   /**
    * Converts a from/to coordinate to points. Only the first number found is used: a value with
    * "pt" is kept, one with "in" is multiplied by 72, and any other value is divided by 20, so
    * "2in" gives 144 and "1440" gives 72. A value with no number gives 0.
    */
   private static float parseLength(String value) {
      ArrayList<String> array = CssValueParser.findNumbers(value);
      if (array == null || array.size() <= 0) {
         return 0.0F;
      } else if (value.contains("pt")) {
         return DocxStyleUtils.parseFloatOrDefault(array.get(0), 0.0F);
      } else {
         return value.contains("in") ? DocxStyleUtils.parseFloatOrDefault(array.get(0), 0.0F) * 72.0F : DocxStyleUtils.parseFloatOrDefault(array.get(0), 0.0F) / 20.0F;
      }
   }

   /**
    * imagedata, stroke and shadow are built here and put on the shape at once, while textpath and
    * wrap go through addLeafElement. fill, textbox, formulas, path and handles get a new handler
    * stored in child, whose beginElement receives the same arguments and whose node onChildEnd
    * attaches. Names are compared ignoring case, and other children are ignored.
    */
   @Override
   public final void onChildStart(String uri, String name, String qname, Attributes attributes) {
      if (name.equalsIgnoreCase(OoxmlConstants.IMAGEDATA)) {
         VmlRectNode node = new VmlRectNode();
         node.name = name;
         applyAttributes(node, attributes);
         // The id is stored only after passing through nodeFactory.translateName.
         String id = attributes.getValue("id");
         if (id != null) {
            node.putAttribute("id", nodeFactory.translateName(id));
         }

         this.node.putChild(OoxmlConstants.IMAGEDATA, node);
      } else if (name.equalsIgnoreCase(OoxmlConstants.STROKE)) {
         VmlStrokeNode node = new VmlStrokeNode();
         node.name = name;
         applyAttributes(node, attributes);
         this.node.putChild(OoxmlConstants.STROKE, node);
      } else if (name.equalsIgnoreCase("fill")) {
         this.child = new NamedElementHandler(this.nodeFactory);
         this.child.beginElement(uri, name, qname, attributes);
      } else if (name.equalsIgnoreCase(OoxmlConstants.TEXTBOX)) {
         this.child = new ShapeStyleHandler(this.nodeFactory);
         this.child.beginElement(uri, name, qname, attributes);
      } else if (name.equalsIgnoreCase("textpath")) {
         this.addLeafElement("textpath", attributes);
      } else if (name.equalsIgnoreCase("shadow")) {
         StyleMap node = new StyleMap();
         node.name = name;
         applyAttributes(node, attributes);
         // fitpath is split like coordsize: two non-empty parts become offsetx and offsety, e.g.
         // "2pt,3pt" gives "2pt" and "3pt"; otherwise no offsets are set.
         String fitpath = attributes.getValue("fitpath");
         if (fitpath != null) {
            String[] offset = fitpath.split(",");
            if (offset.length > 1 && !TextUtils.isEmpty(offset[0]) && !TextUtils.isEmpty(offset[1])) {
               node.putAttribute("offsetx", offset[0]);
               node.putAttribute("offsety", offset[1]);
            }
         }

         this.node.putChild("shadow", node);
      } else if (name.equalsIgnoreCase("wrap")) {
         this.addLeafElement("wrap", attributes);
      } else if (name.equalsIgnoreCase("formulas")) {
         this.child = new BaseJcParser(this.nodeFactory);
         this.child.beginElement(uri, name, qname, attributes);
      } else if (name.equalsIgnoreCase("path")) {
         this.child = new NamedElementHandler(this.nodeFactory);
         this.child.beginElement(uri, name, qname, attributes);
      } else if (name.equalsIgnoreCase("handles")) {
         this.child = new NamedElementHandler(this.nodeFactory);
         this.child.beginElement(uri, name, qname, attributes);
      }
   }

   @Override
   public final void onText(char[] ch, int start, int length) {
   }

   @Override
   public final void onChildEnd(String uri, String localName, String name) {
      StyleMap child = this.child.getNode();
      if (child != null) {
         // A node of type TYPE_TEXTBOX is added as a child whatever element it came from.
         if (child.type == OoxmlConstants.TYPE_TEXTBOX.intValue()) {
            this.node.addChild(child);
         } else {
            // Only a formulas element takes this branch.
            if (!localName.equalsIgnoreCase("fill") && localName.equalsIgnoreCase("formulas")) {
               ShapeGeometry geom = (ShapeGeometry)this.node.getChild("prstGeom");
               // Guides are added only when the path held "@" and so was filed as prstGeom; a
               // custGeom shape just gets the formulas node appended.
               if (geom != null) {
                  GeometryList geoList = (GeometryList)this.node.getChild("avLst");
                  if (geoList != null) {
                     // Copies adj0 to adj7 in order and stops at the first missing one, so with
                     // adj0 and adj2 present (adj1 skipped in onStart) only adj0 is copied; no
                     // more than eight adjust values are copied.
                     for(int i = 0; i < 8; ++i) {
                        String str = geoList.getAttribute("adj" + i);
                        if (str == null) {
                           break;
                        }

                        geom.setGuide("adj" + i, str);
                     }
                  }

                  String coordSizeX = this.node.getAttribute("coordsizex");
                  String coordSizeY = this.node.getAttribute("coordsizey");
                  // The width and height guides come from coordsize, e.g. "21600,21600" gives "val
                  // 21600" for both.
                  if (coordSizeX != null && coordSizeY != null) {
                     geom.setGuide("width", "val " + coordSizeX);
                     geom.setGuide("height", "val " + coordSizeY);
                  }

                  // Each entry of the factory's stack is added as a point named by its position,
                  // "@0", "@1" and so on, matching the "@n" references that splitPathArgs kept in
                  // the path values.
                  List<String> stack = this.nodeFactory.getStack();

                  for(int i = 0; i < stack.size(); ++i) {
                     String str = stack.get(i);
                     geom.addPoint("@" + i, str);
                  }
               }

               // finishDocument is called only after the stack has been read into the geometry,
               // and before the formulas node is added.
               this.nodeFactory.finishDocument();
               this.node.addChild(child);
            } else {
               this.node.putChild(localName, child);
            }
         }

      }
   }
}
