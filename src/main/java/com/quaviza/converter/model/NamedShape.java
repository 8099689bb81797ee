package com.quaviza.converter.model;

/**
 * One entry of the RTF font table: its number (the N of \fN), its name, and the names given in
 * its nested groups.
 */
public final class NamedShape {
   private int id = 0;
   private String name = null;
   private String title = null;
   private String altName = null;

   public final int getId() {
      return this.id;
   }

   public final void setId(int id) {
      this.id = id;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final void setAltName(String altName) {
      this.altName = altName;
   }
}
