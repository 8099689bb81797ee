/*
 * Holds one level's numbering settings and turns them into list labels. Setters take attribute
 * strings; an empty or unparseable number is printed and ignored, so the field keeps its value
 * (maxValue starts at Integer.MAX_VALUE, the other numbers at 0). formatLabel continues from
 * counters stored on the previous item's Linker, so an earlier item must be formatted before the
 * next. The notify methods and getPrevious forward to the NumberingScheme registered as listener,
 * whose item order decides which Linker is previous.
 */
package com.quaviza.layout;

import android.text.TextUtils;


import java.util.ArrayList;
import java.util.List;

public final class NumberingRule
{
    private int level;
    private int startValue;
    private int maxValue;
    private String prefix;
    private String suffix;
    private String separator;
    private String pattern;
    private NumberFormatter formatter;
    private boolean isRestart;
    private int restartLevel;
    private NumberingScheme listener;
    private LayoutState numbering;
    private RunProperties ruleSet;

    public NumberingRule() {
        this.maxValue = Integer.MAX_VALUE;
    }

    public final void setLevel(final String s) {
        if (!TextUtils.isEmpty((CharSequence)s)) {
            try {
                this.level = Integer.parseInt(s);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public final void setStartValue(final String s) {
        if (!TextUtils.isEmpty((CharSequence)s)) {
            try {
                this.startValue = Integer.parseInt(s);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public final void setFormatter(final NumberFormatter formatter) {
        this.formatter = formatter;
    }

    public final void setMaxValue(final String s) {
        if (!TextUtils.isEmpty((CharSequence)s)) {
            try {
                this.maxValue = Integer.parseInt(s);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public final void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    public final void setIsRestart(final String s) {
        this.isRestart = FormatValues.parseFlag(s);
    }

    public final void setSuffix(final String suffix) {
        this.suffix = suffix;
    }

    public final void setPattern(final String pattern) {
        this.pattern = pattern;
    }

    public final void setRestartLevel(final String s) {
        if (!TextUtils.isEmpty((CharSequence)s)) {
            try {
                this.restartLevel = Integer.parseInt(s);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public final void setSeparator(final String separator) {
        this.separator = separator;
    }

    public final void setNumbering(final LayoutState numbering) {
        this.numbering = numbering;
    }

    public final LayoutState getNumbering() {
        return this.numbering;
    }

    public final void setRuleSet(final RunProperties ruleSet) {
        this.ruleSet = ruleSet;
    }

    // Builds the label by replacing each %N placeholder with the counter of its level
    public final String formatLabel(final Linker linker, final Linker linker2) {
        // With no pattern nothing is computed, the current Linker's counters are left untouched
        // and the label is empty.
        if (!TextUtils.isEmpty((CharSequence)this.pattern)) {
            // The current item's counter list is rebuilt in place and stays on its Linker, where
            // the next item reads it as its previous counters.
            final ArrayList counters = linker2.getChildren();
            counters.clear();
            int cy = linker2.getLevel();
            final boolean withinMax = this.maxValue > cy;
            int startValue = this.startValue;
            // Each run of percent signs followed by digits is a placeholder; the digits are never
            // read, only the order of the matches counts.
            final List placeholders = FormatValues.findAll(this.pattern, "\\%+\\d+");
            if (linker != null) {
                final ArrayList previous = linker.getChildren();
                if (previous != null) {
                    counters.addAll(previous);
                    // Counting continues only when the previous item stored a counter for this
                    // level, both share a numId, and either maxValue is not above the level or the
                    // previous item's level is at least this one; otherwise the level restarts at
                    // startValue.
                    if (counters.size() > cy && linker2.getNumId() == linker.getNumId() && (!withinMax || cy <= linker.getLevel())) {
                        // E.g. previous counters [2, 5] at level 1 give this level-1 item 6.
                        startValue = (Integer) counters.get(cy) + 1;
                    }
                }
            }
            // Missing levels are padded with 1; e.g. previous counters [4] and level 2 give [4, 1,
            // start] after the next step.
            for (int n = cy - counters.size() + 1, j = 0; j < n; ++j) {
                counters.add(1);
            }
            if (cy < counters.size()) {
                counters.set(cy, startValue);
            }
            String replace = this.pattern;
            // Walking the matches from last to first, each takes the counter of one level,
            // starting at this level and moving to its parent; with matches ["%1", "%2"] at level
            // 1 and counters [3, 4], "%2" becomes 4 and "%1" becomes 3. Leftover matches stay
            // unreplaced.
            for (int k = placeholders.size() - 1; k >= 0; --k) {
                if (cy < 0) {
                    break;
                }
                if (cy >= counters.size()) {
                    break;
                }
                replace = replace.replace((CharSequence)placeholders.get(k), String.valueOf(counters.get(cy)));
                --cy;
            }
            // Without a formatter the substituted text is dropped and "" is returned.
            if (this.formatter != null) {
                return this.formatter.formatNumber(replace);
            }
        }
        return "";
    }

    public final void setListener(final NumberingScheme listener) {
        this.listener = listener;
    }

    public final void notifyAdded(final Linker linker) {
        // Until NumberingScheme.setRule registers a listener, list changes are ignored and
        // getPrevious returns null.
        if (this.listener != null) {
            this.listener.add(linker);
        }
    }

    public final void notifyInserted(final Linker linker, final Linker linker2) {
        if (this.listener != null) {
            this.listener.insertBefore(linker, linker2);
        }
    }

    public final void notifyRemoved(final Linker linker) {
        if (this.listener != null) {
            this.listener.remove(linker);
        }
    }

    public final Linker getPrevious(final Linker linker) {
        Linker previous = null;
        if (this.listener != null) {
            previous = this.listener.getPrevious(linker);
        }
        return previous;
    }
}
