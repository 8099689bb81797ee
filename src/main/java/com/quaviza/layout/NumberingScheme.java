/*
 * Maps levels to NumberingRule objects and keeps the ordered list of Linker items that share this
 * scheme. Registering a rule makes the scheme its listener, so the rule's notify calls edit the
 * list and its getPrevious reads it. Every method synchronizes on the scheme, and the map and list
 * are created lazily, so lookups before any rule or item return null.
 */
package com.quaviza.layout;

import android.util.SparseArray;

import java.util.ArrayList;

public final class NumberingScheme
{
    private ArrayList items;
    private SparseArray levelMap;
    private String name;

    public NumberingScheme(final String name) {
        this.levelMap = null;
        this.name = name;
    }

    public final NumberingRule getRule(final int n) {
        synchronized (this) {
            if (this.levelMap != null) {
                // SparseArray.get gives null for a level with no rule.
                return (NumberingRule)this.levelMap.get(n);
            }
            return null;
        }
    }

    public final void setRule(final int n, final NumberingRule ruleListener) {
        synchronized (this) {
            if (this.levelMap == null) {
                this.levelMap = new SparseArray();
            }
            this.levelMap.put(n, ruleListener);
            // A rule set on several schemes reports only to the last one.
            ruleListener.setListener(this);
        }
    }

    public final void add(final Linker linker) {
        synchronized (this) {
            if (this.items == null) {
                this.items = new ArrayList();
            }
            this.items.add(linker);
        }
    }

    public final void insertBefore(final Linker linker, final Linker linker2) {
        synchronized (this) {
            if (linker2 != linker) {
                if (this.items == null) {
                    this.items = new ArrayList();
                }
                // An unknown reference item (index -1) or one at the front both put the new item
                // first; inserting an item before itself does nothing.
                final int index = this.items.indexOf(linker2);
                final ArrayList items = this.items;
                int position;
                if (index > 0) {
                    position = index;
                }
                else {
                    position = 0;
                }
                items.add(position, linker);
            }
        }
    }

    public final void remove(final Linker e) {
        synchronized (this) {
            if (this.items != null) {
                final int index = this.items.indexOf(e);
                if (index >= 0) {
                    this.items.remove(index);
                }
            }
        }
    }

    public final Linker getPrevious(final Linker linker) {
        synchronized (this) {
            if (this.items != null) {
                final int index = this.items.indexOf(linker);
                // The first item and unknown items have no predecessor and give null.
                if (index > 0) {
                    return (Linker)this.items.get(index - 1);
                }
            }
            return null;
        }
    }
}
