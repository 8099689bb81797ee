/*
 * Turns DrawingML color elements held in StyleMap nodes into "#aarrggbb" strings. resolveColor
 * dispatches on an element's own name and resolveColorChoice on which known child a container
 * holds; both end in a per-kind resolver that builds a base int color, passes it through
 * applyTransforms for the element's modifier children, and formats it with toHex. Scheme colors
 * recurse: the name is remapped through a color map, looked up in the theme, and that theme entry
 * is resolved again through resolveColorChoice. The abstract members are the handlers a subclass
 * supplies for text, drawings, blocks and element bookkeeping.
 */
package com.quaviza.drawingml;

import android.graphics.Color;

import com.quaviza.cache.ShapeCache;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart.series.ChartHolder;
import com.quaviza.model.props.StyleSheet;
import com.quaviza.render.ColorAdjuster;
import com.quaviza.xml.serializer.TextStyle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.xml.sax.Attributes;

public abstract class StyleResolver {
  
  /**
   * Shared static table of system color names to "#RRGGBB" strings, read by resolveSysColor.
   */
  private static HashMap systemColors = new SystemColors();
 
  /**
   * Starts empty and is filled on the first getNamedColors call.
   */
  private static Map namedColors = new HashMap();
  
  /**
   * Fills the table only while it is empty, so later calls return the same populated map; values
   * are opaque ints from Color.rgb, keyed by case-sensitive preset names.
   */
  private static Map getNamedColors() {
    synchronized(namedColors) {
      if(namedColors.size() <= 0) {
        namedColors = new HashMap();
        namedColors.put("aliceBlue",Color.rgb(240, 248, 255));
        namedColors.put("antiqueWhite",Color.rgb(250, 235, 215));
        namedColors.put("aqua",Color.rgb(0, 255, 255));
        namedColors.put("aquamarine",Color.rgb(127, 255, 212));
        namedColors.put("azure",Color.rgb(240, 255, 255));
        namedColors.put("beige",Color.rgb(245, 245, 220));
        namedColors.put("bisque",Color.rgb(255, 228, 196));
        namedColors.put("black",Color.rgb(0, 0, 0));   
        namedColors.put("blanchedAlmond",Color.rgb(255, 235, 205));
        namedColors.put("blue",Color.rgb(0, 0, 255));    
        namedColors.put("blueViolet",Color.rgb(138, 43, 226));
        namedColors.put("brown",Color.rgb(165, 42, 42));   
        namedColors.put("burlyWood",Color.rgb(222, 184, 135));
        namedColors.put("cadetBlue",Color.rgb(95, 158, 160));
        namedColors.put("chartreuse",Color.rgb(127, 255, 0));
        namedColors.put("chocolate",Color.rgb(210, 105, 30));
        namedColors.put("coral",Color.rgb(255, 127, 80));
        namedColors.put("cornflowerBlue",Color.rgb(100, 149, 237));
        namedColors.put("crimson",Color.rgb(220, 20, 60));
        namedColors.put("cyan",Color.rgb(0, 255, 255));     
        namedColors.put("deepPink",Color.rgb(255, 20, 147));
        namedColors.put("deepSkyBlue",Color.rgb(0, 191, 255));
        namedColors.put("dimGray",Color.rgb(105, 105, 105));
        namedColors.put("dkBlue",Color.rgb(0, 0, 139));
        namedColors.put("dkCyan",Color.rgb(0, 139, 139));
        namedColors.put("dkGoldenrod",Color.rgb(184, 134, 11));
        namedColors.put("dkGray",Color.rgb(169, 169, 169));
        namedColors.put("dkGreen",Color.rgb(0, 100, 0));
        namedColors.put("dkKhaki",Color.rgb(189, 183, 107));
        namedColors.put("dkMagenta",Color.rgb(139, 0, 139));
        namedColors.put("dkOliveGreen",Color.rgb(85, 107, 47));
        namedColors.put("dkOrange",Color.rgb(255, 140, 0));
        namedColors.put("dkOrchid",Color.rgb(153, 50, 204));
        namedColors.put("dkRed",Color.rgb(139, 0, 0));
        namedColors.put("dkSalmon",Color.rgb(233, 150, 122));
        namedColors.put("dkSeaGreen",Color.rgb(143, 188, 139));
        namedColors.put("dkSlateBlue",Color.rgb(72, 61, 139));
        namedColors.put("dkSlateGray",Color.rgb(47, 79, 79));
        namedColors.put("dkTurquoise",Color.rgb(0, 206, 209));
        namedColors.put("dkViolet",Color.rgb(148, 0, 211));
        namedColors.put("dodgerBlue",Color.rgb(30, 144, 255));
        namedColors.put("firebrick",Color.rgb(178, 34, 34));  
        namedColors.put("floralWhite",Color.rgb(255, 250, 240));
        namedColors.put("forestGreen",Color.rgb(34, 139, 34));
        namedColors.put("fuchsia",Color.rgb(255, 0, 255));
        namedColors.put("gainsboro",Color.rgb(220, 220, 220));
        namedColors.put("ghostWhite",Color.rgb(248, 248, 255));
        namedColors.put("gold",Color.rgb(255, 215, 0));     
        namedColors.put("goldenrod",Color.rgb(218, 165, 32));  
        namedColors.put("gray",Color.rgb(128, 128, 128));  
        namedColors.put("green",Color.rgb(0, 128, 0));     
        namedColors.put("greenYellow",Color.rgb(173, 255, 47)); 
        namedColors.put("honeydew",Color.rgb(240, 255, 240));
        namedColors.put("hotPink",Color.rgb(255, 105, 180));
        namedColors.put("indianRed",Color.rgb(205, 92, 92));  
        namedColors.put("indigo",Color.rgb(75, 0, 130));    
        namedColors.put("ivory",Color.rgb(255, 255, 240));  
        namedColors.put("khaki",Color.rgb(240, 230, 140));  
        namedColors.put("lavender",Color.rgb(230, 230, 250));  
        namedColors.put("lavenderBlush",Color.rgb(255, 240, 245));
        namedColors.put("lawnGreen",Color.rgb(124, 252, 0)); 
        namedColors.put("lemonChiffon",Color.rgb(255, 250, 205));
        namedColors.put("lime",Color.rgb(0, 255, 0));       
        namedColors.put("limeGreen",Color.rgb(50, 205, 50));  
        namedColors.put("linen",Color.rgb(250, 240, 230));  
        namedColors.put("ltBlue",Color.rgb(173, 216, 230));  
        namedColors.put("ltCoral",Color.rgb(240, 128, 128));
        namedColors.put("ltCyan",Color.rgb(224, 255, 255));
        namedColors.put("ltGoldenrodYellow",Color.rgb(250, 250, 120));
        namedColors.put("ltGray",Color.rgb(211, 211, 211));
        namedColors.put("ltGreen",Color.rgb(144, 238, 144));
        namedColors.put("ltPink",Color.rgb(255, 182, 193));
        namedColors.put("ltSalmon",Color.rgb(255, 160, 122));
        namedColors.put("ltSeaGreen",Color.rgb(32, 178, 170));
        namedColors.put("ltSkyBlue",Color.rgb(135, 206, 250));
        namedColors.put("ltSlateGray",Color.rgb(119, 136, 153));
        namedColors.put("ltSteelBlue",Color.rgb(176, 196, 222));
        namedColors.put("ltYellow",Color.rgb(255, 255, 224));
        namedColors.put("magenta",Color.rgb(255, 0, 255));
        namedColors.put("maroon",Color.rgb(128, 0, 0));    
        namedColors.put("medAquamarine",Color.rgb(102, 205, 170));
        namedColors.put("medBlue",Color.rgb(0, 0, 205));     
        namedColors.put("medOrchid",Color.rgb(186, 85, 211));
        namedColors.put("medPurple",Color.rgb(147, 112, 219));
        namedColors.put("medSeaGreen",Color.rgb(60, 179, 113));
        namedColors.put("medSlateBlue",Color.rgb(123, 104, 238));
        namedColors.put("medSpringGreen",Color.rgb(0, 250, 154));
        namedColors.put("medTurquoise",Color.rgb(72, 209, 204));
        namedColors.put("medVioletRed",Color.rgb(199, 21, 133));
        namedColors.put("midnightBlue",Color.rgb(25, 25, 112)); 
        namedColors.put("mintCream",Color.rgb(245, 255, 250)); 
        namedColors.put("mistyRose",Color.rgb(255, 228, 225)); 
        namedColors.put("moccasin",Color.rgb(255, 228, 181)); 
        namedColors.put("navajoWhite",Color.rgb(255, 222, 173)); 
        namedColors.put("navy",Color.rgb(0, 0, 128));     
        namedColors.put("oldLace",Color.rgb(253, 245, 230));
        namedColors.put("olive",Color.rgb(128, 128, 0));   
        namedColors.put("oliveDrab",Color.rgb(107, 142, 35)); 
        namedColors.put("orange",Color.rgb(255, 165, 0));  
        namedColors.put("orangeRed",Color.rgb(255, 69, 0));    
        namedColors.put("orchid",Color.rgb(218, 112, 214)); 
        namedColors.put("paleGoldenrod",Color.rgb(238, 232, 170));   
        namedColors.put("paleGreen",Color.rgb(152, 251, 152));   
        namedColors.put("paleTurquoise",Color.rgb(175, 238, 238));   
        namedColors.put("paleVioletRed",Color.rgb(219, 112, 147));   
        namedColors.put("papayaWhip",Color.rgb(255, 239, 213));   
        namedColors.put("peachPuff",Color.rgb(255, 218, 185));   
        namedColors.put("peru",Color.rgb(205, 133, 63));  
        namedColors.put("pink",Color.rgb(255, 192, 203));  
        namedColors.put("plum",Color.rgb(221, 160, 221)); 
        namedColors.put("powderBlue",Color.rgb(176, 224, 230)); 
        namedColors.put("purple",Color.rgb(128, 0, 128)); 
        namedColors.put("red",Color.rgb(255, 0, 0));    
        namedColors.put("rosyBrown",Color.rgb(188, 143, 143));   
        namedColors.put("royalBlue",Color.rgb(65, 105, 225));  
        namedColors.put("saddleBrown",Color.rgb(139, 69, 19)); 
        namedColors.put("salmon",Color.rgb(250, 128, 114));  
        namedColors.put("sandyBrown",Color.rgb(244, 164, 96)); 
        namedColors.put("seaGreen",Color.rgb(46, 139, 87)); 
        namedColors.put("seaShell",Color.rgb(255, 245, 238)); 
        namedColors.put("sienna",Color.rgb(160, 82, 45)); 
        namedColors.put("silver",Color.rgb(192, 192, 192)); 
        namedColors.put("skyBlue",Color.rgb(135, 206, 235)); 
        namedColors.put("slateBlue",Color.rgb(106, 90, 205)); 
        namedColors.put("slateGray",Color.rgb(112, 128, 144)); 
        namedColors.put("snow",Color.rgb(255, 250, 250));   
        namedColors.put("springGreen",Color.rgb(0, 255, 127)); 
        namedColors.put("steelBlue",Color.rgb(70, 130, 180));   
        namedColors.put("tan",Color.rgb(210, 180, 140));
        namedColors.put("teal",Color.rgb(0, 128, 128));
        namedColors.put("thistle",Color.rgb(216, 191, 216));
        namedColors.put("tomato",Color.rgb(255, 99, 71));
        namedColors.put("turquoise",Color.rgb(64, 224, 208));
        namedColors.put("violet",Color.rgb(238, 130, 238));
        namedColors.put("wheat",Color.rgb(245, 222, 179));
        namedColors.put("white",Color.rgb(255, 255, 255));
        namedColors.put("whiteSmoke",Color.rgb(245, 245, 245));
        namedColors.put("yellow",Color.rgb(255, 255, 0));
        namedColors.put("yellowGreen",Color.rgb(154, 205, 50));
      }
      return namedColors;      
    }
  }

  /**
   * Formats the int as eight lowercase hex digits, alpha first; for example opaque red 0xFFFF0000
   * becomes "#ffff0000".
   */
  public static String toHex(int color) {
    return String.format("#%08x",color & 0xFFFFFFFF);
  }
  
  // applies the tint, shade, alpha and HSL modifiers found among the element's children
  private static int applyTransforms(int color,StyleMap element) {
    // Children are visited in the map's insertion order and each modifier acts on the result of
    // the previous one, so reordering the children can change the result.
    if(element.childrenByName == null)
      return color;
    ColorAdjuster adjuster = new ColorAdjuster(color);
    Iterator<Entry> entries = element.childrenByName.entrySet().iterator();
    while(entries.hasNext()) {
      Entry entry = entries.next();
      // A null entry or child ends the loop, and any modifiers after it are skipped.
      if(entry == null)
        break;
      StyleMap child = (StyleMap)entry.getValue();
      if(child == null)
        break;
      // The child's own name selects the modifier, not its map key; names not listed below are
      // ignored.
      final String name = child.name;
      // Stays -1 when val is missing or not an integer, and that -1 is still passed to whichever
      // modifier matches.
      int val = -1;
      try {
        val = Integer.parseInt(child.getAttribute("val"));
      }
      catch(Exception ee) {
      }
      if(name.equals("tint")) {
        adjuster.screen(val);
      }
      else if(name.equals("shade")) {
        adjuster.multiply(val);
      }
      else if(name.equals("alpha")) {
        adjuster.setAlpha(val);
      }
      else if(name.equals("lumOff")) {
        adjuster.addLightness(val);
      }
      else if(name.equals("lumMod")) {
        adjuster.scaleLightness(val);
      }
      else if(name.equals("satOff")) {
        adjuster.addSaturation(val);
      }
      else if(name.equals("satMod")) {
        adjuster.scaleSaturation(val);
      }
      else if(name.equals("hueOff")) {
        adjuster.addHue(val);
      }
      else if(name.equals("hueMod")) {
        adjuster.scaleHue(val);
      }
    }
    return adjuster.getColor();  
  }
  
  /**
   * Returns null when val is missing or is not a preset name; val="red" with no modifier children
   * gives "#ffff0000".
   */
  private static String resolvePresetColor(StyleMap element) {
    if(element == null)
      return null;
    String value = element.getAttribute("val");
    if(value != null) {
      try {
        if(getNamedColors().containsKey(value)) {
          int color = (Integer)getNamedColors().get(value);
          return toHex(applyTransforms(color,element));
        }
      }
      catch(Exception ee) {
      }
    }
    return null;
  }
  
  private static String resolveScrgbColor(StyleMap element) {
    if(element == null)
      return null;
    String valR = element.getAttribute("r");
    String valG = element.getAttribute("g");
    String valB = element.getAttribute("b");
    // All three components are required; a missing one or any parse failure gives null.
    if(valR != null && valG != null && valB != null) {
      try {
        // Components are read on a 0 to 100000 scale and mapped to 0 to 255, then truncated by the
        // cast: r=50000 gives 127.5, stored as 127.
        float fr = Float.valueOf(valR) * 255.f / 100000.f;
        float fg = Float.valueOf(valG) * 255.f / 100000.f;
        float fb = Float.valueOf(valB) * 255.f / 100000.f;
        int color = Color.rgb((int)fr, (int)fg, (int)fb);
        return toHex(applyTransforms(color,element));
      }
      catch(Exception ee) {
      }
      return null;
    }
    return null;
  }
  
  private static String resolveSrgbColor(StyleMap element) {
    if(element == null)
      return null;
    String value = element.getAttribute("val");
    if(value != null) {
      try {
        // val holds hex digits without the leading '#'; "FF0000" parses to 0xFFFF0000, and text
        // Color.parseColor rejects ends in null.
        int color = Color.parseColor("#"+value);
        return toHex(applyTransforms(color,element));
      }
      catch(Exception ee) {
      }
    }
    return null;
  }

  private static String resolveSysColor(StyleMap element) {
    if(element == null)
      return null;
    String value = element.getAttribute("val");
    String value2 = element.getAttribute("lastClr");
    // Black is the result when neither attribute yields a color.
    String color = "#000000";
    // val takes precedence: when it is present but not in the table the color stays black and
    // lastClr is not consulted; lastClr is used only when val is absent.
    if(value != null) {
      String color2 = (String)systemColors.get(value);
      if(color2 != null)
        color = color2;
    }
    else if(value2 != null) {
      color = "#"+value2;
    }

    try {
      int color2 = Color.parseColor(color);
      return toHex(applyTransforms(color2,element));
    }
    catch(Exception ee) {
      ee.printStackTrace();
    }
    return null;
  }
  
  private static String resolveHslColor(StyleMap element) {
    if(element == null)
      return null;
    String value1 = element.getAttribute("hue");
    String value2 = element.getAttribute("sat");
    String value3 = element.getAttribute("lum");
    // Each component stays -1 when absent or not an integer and is handed to ColorAdjuster
    // unchanged.
    int hue = -1;
    int sat = -1;
    int lum = -1;
    if(value1 != null) {
      try {
        hue = Integer.parseInt(value1);
      }
      catch(Exception ee) {
      }
    }
    if(value2 != null) {
      try {
        sat = Integer.parseInt(value2);
      }
      catch(Exception ee) {
      }
    }
    if(value3 != null) {
      try {
        lum = Integer.parseInt(value3);
      }
      catch(Exception ee) {
      }
    }
    ColorAdjuster adjuster = new ColorAdjuster(hue,sat,lum);
    int rgb = adjuster.getColor();
    return toHex(applyTransforms(rgb,element));
  }
  
  private static String resolveSchemeColor(StyleMap element,
                                           StyleMap colorMap,
                                           StyleMap masterColorMap,
                                           StyleSheet themeData) {
    if(element == null)
      return null;
    String value = element.getAttribute("val");
    if(value != null) {
      // The placeholder is matched case-insensitively and resolved from masterColorMap alone,
      // which is passed as both the choice and the override; this element's modifiers then apply
      // to that color.
      if(value.equalsIgnoreCase("phClr")) {
        value = resolveColorChoice(masterColorMap,colorMap,masterColorMap,themeData);
        if(value != null) {
          int color = Color.parseColor(value);
          return toHex(applyTransforms(color,element));
        }
        return null;
      }
      String colorname = null;
      // colorMap translates the scheme name through its attributes, for example an attribute
      // bg1="lt1" turns "bg1" into "lt1"; names it does not map pass through unchanged.
      if(colorMap != null)
        colorname = colorMap.getAttribute(value);
      value = colorname != null ? colorname : value;
      // Without themeData nothing is looked up, so the result is null.
      if(value != null && themeData != null) {
        StyleMap color = themeData.getColor(value);
        String colorValue = null;
        // A name the theme lacks falls back to the preset table, so "red" still resolves when the
        // theme has no such entry.
        if(color == null) {
          try {
            Integer named = (Integer)getNamedColors().get(value);
            if(named != null)
              return toHex(applyTransforms((int)named,element));
          }
          catch(Exception ee) {
          }
        }
        else {
          // The theme entry is itself a color container, so it is resolved recursively with the
          // same maps and this element's modifiers are layered on top; a null or unparsable result
          // ends in null through the caught exception.
          colorValue = resolveColorChoice(color,colorMap,masterColorMap,themeData);
          try {
            int themeColor = Color.parseColor(colorValue);
            return toHex(applyTransforms(themeColor,element));
          }
          catch(Exception ee) {
          }
        }
      }
    }
    return null;
  }

  public static String resolveColor(StyleMap element,
                                    StyleMap colorMap,
                                    StyleMap masterColorMap,
                                    StyleSheet themeData) {
    if(element == null)
      return null;
    // Dispatch is on the element's own name, compared case-insensitively, so element.name must be
    // non-null; prstClr and prst both go to the preset resolver and any other name gives null.
    if(element.name.equalsIgnoreCase("scrgbClr"))
      return resolveScrgbColor(element);
    else if(element.name.equalsIgnoreCase("srgbClr"))
      return resolveSrgbColor(element);
    else if(element.name.equalsIgnoreCase("hslClr"))
      return resolveHslColor(element);
    else if(element.name.equalsIgnoreCase("sysClr"))
      return resolveSysColor(element);
    else if(element.name.equalsIgnoreCase("schemeClr"))
      return resolveSchemeColor(element,
                                colorMap,
                                masterColorMap,
                                themeData);
    else if(element.name.equalsIgnoreCase("prstClr") ||
            element.name.equalsIgnoreCase("prst"))
      return resolvePresetColor(element);
    return null;
  }
  
  /**
   * Probes choice's keyed children in a fixed order (scrgbClr, srgbClr, hslClr, sysClr, schemeClr,
   * prst, prstClr) with case-sensitive names; the first one present decides the result even when
   * it resolves to null, so later kinds are not tried. parent and override become the scheme
   * resolver's colorMap and masterColorMap.
   */
  public static String resolveColorChoice(StyleMap choice,
                                          StyleMap parent,
                                          StyleMap override,
                                          StyleSheet theme) {
    if(choice == null)
      return null;
    StyleMap child = choice.getChild("scrgbClr");
    if(child != null)
      return resolveScrgbColor(child);
    
    child = choice.getChild("srgbClr");
    if(child != null)
      return resolveSrgbColor(child);
    
    child = choice.getChild("hslClr");
    if(child != null)
      return resolveHslColor(child);

    child = choice.getChild("sysClr");
    if(child != null)
      return resolveSysColor(child);

    child = choice.getChild("schemeClr");
    if(child != null)
      return resolveSchemeColor(child,parent,override,theme);

    child = choice.getChild("prst");
    if(child != null)
      return resolvePresetColor(child);
    
    child = choice.getChild("prstClr");
    if(child != null)
      return resolvePresetColor(child);

    return null;
  }
  
  /**
   * Copies nine attributes from the namespace PackageUtil.namespaceUri(0) returns into a fresh
   * node under the same local names, skipping any that are absent; name, type and children stay at
   * their defaults.
   */
  public static StyleMap parseColorElement(Attributes attrs) {
    StyleMap style = new StyleMap();
    String val = attrs.getValue(PackageUtil.namespaceUri(0),"val");
    String color = attrs.getValue(PackageUtil.namespaceUri(0),"color");
    String themeval = attrs.getValue(PackageUtil.namespaceUri(0),"themeColor");
    String themetint = attrs.getValue(PackageUtil.namespaceUri(0),"themeTint");
    String themeshade = attrs.getValue(PackageUtil.namespaceUri(0),"themeShade");
    String fill = attrs.getValue(PackageUtil.namespaceUri(0),"fill");
    String fillval = attrs.getValue(PackageUtil.namespaceUri(0),"themeFill");
    String fillvaltint = attrs.getValue(PackageUtil.namespaceUri(0),"themeFillTint");
    String fillvalshade = attrs.getValue(PackageUtil.namespaceUri(0),"themeFillShade");
    if(val != null)
      style.putAttribute("val",val);
    if(color != null)
      style.putAttribute("color",color);
    if(themeval != null)
      style.putAttribute("themeColor",themeval);
    if(themetint != null)
      style.putAttribute("themeTint",themetint);
    if(themeshade != null)
      style.putAttribute("themeShade",themeshade);
    if(fill != null)
      style.putAttribute("fill",fill);
    if(fillval != null)
      style.putAttribute("themeFill",fillval);
    if(fillvaltint != null)
      style.putAttribute("themeFillTint",fillvaltint);
    if(fillvalshade != null)
      style.putAttribute("themeFillShade",fillvalshade);
    return style;  
  }

  /**
   * Empty hook that subclasses may override; the base class does nothing with the node.
   */
  public void onElement(StyleMap name) {
  }

  /**
   * Subclasses must supply these handlers; their behaviour is defined by each implementation.
   */
  public abstract void appendText(String text);
  public abstract void addDrawing(TextStyle drawing1);
  public abstract void beginBlock();
  public abstract void endBlock();
  public abstract void putElement(String name,StyleMap element);
  public abstract StyleMap findElement(String name);
  public abstract void pushElement(StyleMap name);
  public abstract StyleMap createElement(String name,
                                         String qName,
                                         String uri,
                                         String localName);
  public abstract String translateName(String name);
  public abstract List getStack();
  public abstract ChartHolder getStyle(String id); 
  public abstract ElementHandler createVisitor();
  public abstract ShapeCache getPart();
  public abstract void finishDocument();
}
