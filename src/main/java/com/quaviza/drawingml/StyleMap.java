/*
 * Holds one node of a parsed style tree: string attributes, ordered string properties, a value and
 * two separate child stores, a name-keyed map and an ordered list. Keyed lookups (getChild,
 * getChildValue, mergeChildren) read only the map, while findChild, getChildren, findChildOfType
 * and getChildAt scan only the list, so a child must be added through the matching method to be
 * found. Every collection is created lazily on first insert, so a null field means nothing was
 * added to it yet.
 */
package com.quaviza.drawingml;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class StyleMap {
  /** attribute values, keyed by name */
  public Map attributes = null;
  
  /** property values, kept in insertion order */
  public Map properties = null;
  
  /** style children, indexed by name */
  public Map childrenByName = null;
  
  /** style children as list */
  public List childList = null;

  /** the name of this style node */
  public String name = null;
  
  public String namespacePrefix = null;
  
  public String namespaceUri = null;
  
  public String localName = null;

  /** node type */
  public int type = PackageUtil.defaultNodeType;
  
  /** element value */
  public String value = null;
  
  public boolean enabled = false;

  public boolean visible = true;
  
  private int flags = 0;
  
  public int level = 0;
  
  /**
   * Starts at Integer.MAX_VALUE and changes only through setOffset or copyFrom.
   */
  private int offset = Integer.MAX_VALUE;
  
  public StyleMap() {
  }

  /**
   * Keyed children live in a LinkedHashMap so they keep insertion order, which applyTransforms in
   * StyleResolver follows; putting an existing key replaces that child but keeps its original
   * position.
   */
  public final void putChild(String key,StyleMap child) {
    if(this.childrenByName == null)
      this.childrenByName = new LinkedHashMap();
    this.childrenByName.put(key,child);
  }
  
  /**
   * Returns null both when the key is absent and when it is mapped to null.
   */
  public final StyleMap getChild(String key) {
    if(this.childrenByName == null || !this.childrenByName.containsKey(key))
      return null;
    return (StyleMap)this.childrenByName.get(key);
  }
  
  /**
   * Linear scan of childList returning the first match; name must be non-null because equals is
   * called on it, while listed children with a null name simply never match.
   */
  public final StyleMap findChild(String name) {
    if(this.childList != null) {
      for(StyleMap child : (List<StyleMap>)this.childList) {
        if(name.equals(child.name))
          return child;
      }
    }
    return null;
  }
  
  /**
   * Returns null when nothing was ever listed but an empty list when children exist and none
   * match, so callers must handle both.
   */
  public final ArrayList getChildren(String name) {
    if(this.childList != null) {
      ArrayList children = new ArrayList();
      for(StyleMap child : (List<StyleMap>)this.childList) {
        if(name.equals(child.name))
          children.add(child);
      }
      return children;
    }
    return null;
  }

  public void addChild(StyleMap child) {
    if(this.childList == null)
      this.childList = new ArrayList();
    this.childList.add(child);
  }
  
  public final void addChildren(List list) {
    if(this.childList == null)
      this.childList = new ArrayList();
    this.childList.addAll(list);
  }
  
  public final StyleMap findChildOfType(int type) {
    if(this.childList == null)
      return null;
    for(StyleMap child : (List<StyleMap>)this.childList) {
      if(child.type == type)
        return child;
    }
    return null;
  }
  
  /**
   * True as soon as either store has been created, even if it is still empty.
   */
  public final boolean hasChildren() {
    return childList != null || childrenByName != null;
  }
  
  public final void putAttribute(String key,String value) {
    if(this.attributes == null)
      this.attributes = new HashMap();
    this.attributes.put(key,value);
  }
  
  /**
   * Unlike attributes, properties go into a LinkedHashMap, so iterating them follows insertion
   * order.
   */
  public final void putProperty(String key,String value) {
    if(this.properties == null)
      this.properties = new LinkedHashMap();
    this.properties.put(key,value);
  }
  
  public final String getAttribute(String key) {
    if(this.attributes == null || !this.attributes.containsKey(key))
      return null;
    return (String)this.attributes.get(key);
  }
  
  public final String getProperty(String key) {
    if(this.properties == null || !this.properties.containsKey(key))
      return null;
    return (String)this.properties.get(key);
  }
  
  public String getValue() {
    return this.value;
  }
  
  /**
   * Copies the other node's keyed children in by reference, so both nodes then share the same
   * child objects; keys already present here are overwritten.
   */
  public final void mergeChildren(StyleMap map) {
    if(map == null || map.childrenByName == null)
      return;

    Iterator<Entry> entries = map.childrenByName.entrySet().iterator();
    while(entries.hasNext()) {
      Entry entry = entries.next();
      if(entry == null)
        continue;
      StyleMap value = (StyleMap)entry.getValue();
      final String key = (String)entry.getKey();
      this.putChild(key,value);
    }
  }
  
  /**
   * Attributes are merged before keyed children; childList, properties and value are left
   * untouched.
   */
  public final void mergeFrom(StyleMap props) {
    this.mergeAttributes(props);
    this.mergeChildren(props);
  }
  
  private void mergeAttributes(StyleMap props) {
    if(props == null || props.attributes == null)
      return;
    Iterator<Entry> entries = props.attributes.entrySet().iterator();
    while(entries.hasNext()) {
      Entry entry = entries.next();
      if(entry == null)
        continue;
      String value = (String)entry.getValue();
      this.putAttribute((String)entry.getKey(),value);
    }
  }
  
  /**
   * Any index below zero or at or past the list size yields null instead of an exception.
   */
  public final StyleMap getChildAt(int index) {
    if(this.childList == null || this.childList.size() <= index || index < 0)
      return null;
    return (StyleMap)this.childList.get(index);
  }
  
  /**
   * Assigns the source's maps and list directly, so both nodes share and mutate the same
   * collections afterwards; properties, namespace fields, visibility and flags keep this node's
   * own values.
   */
  public void copyFrom(StyleMap styleMap2) {
    this.attributes = styleMap2.attributes;
    this.childrenByName = styleMap2.childrenByName;
    this.childList = styleMap2.childList;
    this.name = styleMap2.name;
    this.type = styleMap2.type;
    this.value = styleMap2.value;
    this.level = styleMap2.level;
    this.enabled = styleMap2.enabled;
    this.offset = styleMap2.offset;
  }

  public final int getOffset() {
    return this.offset;
  }
  
  public final void setOffset(int offset) {
    this.offset = offset;
  }

  /** Returns the child's "val" attribute, "1" if it is empty, or null if there is no such child. */
  public final String getChildValue(String name) {
    StyleMap style = this.getChild(name);
    if(style != null) {
      String val = style.getAttribute("val");
      // For example, a child with no val gives "1", val="0" gives "0", and an absent child gives
      // null.
      return TextUtils.isEmpty(val) ? "1" : val;
    }
    return null;
  }
}
