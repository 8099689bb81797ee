/*
 * Tracks pending edits to one run by adding child trackers to a CompositeRun that is created on
 * first use, and it keeps the run's repeat count in step with inserted or removed characters.
 * Inserts, deletions, style changes and cursor attachments each add a child that is marked
 * modified, changed or deleted. Queries such as resolveText and the *OrPending getters read
 * through the composite when there is one and otherwise fall back to the run's own properties.
 * Split operations append their pieces to a caller's list in order: this run, newly built runs, or
 * null placeholders. Most methods synchronize on the lock taken from the run, so they share that
 * lock with any other code that holds it.
 */
package com.quaviza.synedor.layout;

import android.text.TextUtils;

import com.quaviza.drawing3.Cursor;
import com.quaviza.edit.history.ChangeTracker;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.RunProperties;

import java.util.ArrayList;

public final class RunEditor {
    /**
     * In this class, assigned only by commitEdits from the composite's attributes; null until
     * then.
     */
    private int[] attributes;
    /**
     * Null means no pending edits. Created by the first edit that needs it, and set back to null
     * by discardComposite, or by commitEdits when the composite is empty.
     */
    private CompositeRun composite = null;
    private com.quaviza.run.TextRun run = null;
    /**
     * Characters removed by the latest in-place replaceText, or null when suppressText is set.
     */
    private String lastText = null;
    private boolean suppressText = false;
    /**
     * Taken from the run, so edits made through this editor don't interleave with other code that
     * synchronizes on the same object.
     */
    private Object lock;

    public RunEditor(com.quaviza.run.TextRun run) {
        this.run = run;
        this.lock = run.getLock();
    }

    /**
     * Returns the composite's text when it has changes, null when those changes delete the run,
     * and the caller's fallback when there is no composite or no change.
     */
    public final String resolveText(String fallback) {
        synchronized (lock) {
            if (composite != null && composite.hasChanges()) {
                return composite.isDeleted() ? null : composite.getText();
            }
            return fallback;
        }
    }

    /**
     * Same rule as resolveText, but returns the composite's drawing, and null when nothing is
     * pending.
     */
    public final Cursor resolveCursor() {
        synchronized (lock) {
            if (composite != null && composite.hasChanges()) {
                return composite.isDeleted() ? null : composite.getDrawing();
            }
            return null;
        }
    }

    public final int[] getAttributes() {
        return attributes;
    }

    public final String getLastText() {
        return lastText;
    }

    public final void setSuppressText(boolean suppress) {
        this.suppressText = suppress;
    }

    /**
     * Pushes the run's raw text into the composite; does nothing when no edits are pending.
     */
    public final void refreshText() {
        synchronized (lock) {
            if (composite != null) {
                composite.setText(run.getRawText());
            }
        }
    }

    /**
     * Clears the composite's children, passing removeAll through, and drops the composite. It then
     * resets the repeat to the current text length, e.g. "abc" gives 3, or to 0 when there is no
     * text.
     */
    public final void discardComposite(boolean removeAll) {
        synchronized (lock) {
            if (composite != null) {
                composite.clearChildren(removeAll);
                composite = null;
                String text = run.getText();
                if (text != null) {
                    run.setRepeat(text.length());
                } else {
                    run.setRepeat(0);
                }
            }
        }
    }

    /**
     * Delegates with offset 0 and no output list, so insertOrSplit always takes the in-place path.
     */
    public final void insertText(String text, TextStyle style, int index) {
        insertOrSplit(text, style, 0, null);
    }

    /**
     * Without a split, records the insert as a modified child spanning offset to offset plus the
     * text length, grows the repeat by that length, and returns the run itself. Example: inserting
     * "ab" at 3 into a run of length 5 records 3..5 and sets the repeat to 7. When a split is
     * taken, it returns the new run built by insertSplit.
     */
    public final com.quaviza.run.TextRun insertOrSplit(String text, TextStyle style, int offset, ArrayList outList) {
        synchronized (lock) {
            // Atomic runs are not edited in place when there is a list to receive the pieces. A
            // styled insert that differs from the run's effective style is also split, but only
            // when there is a list to receive the pieces.
            if (outList != null && (!run.isWrappable || (style != null && !matchesStyle(style)))) {
                return insertSplit(text, style, offset, outList, false);
            }
            if (composite == null) {
                composite = new CompositeRun();
            }
            
            TextRun newChild = new TextRun();
            newChild.start = offset;
            newChild.end = offset + text.length();
            newChild.markModified();
            newChild.setString(text);
            newChild.setStyle(style);
            
            // Built from the run's properties but not applied.
            if (style == null) {
                TextStyle ts = new TextStyle();
                ts.setBold(run.style.runProps.bold);
                ts.setItalic(run.style.runProps.italic);
                if (run.style.runProps.strike != 0) {
                    ts.setStrike(true);
                } else {
                    ts.setStrike(false);
                }
                if (run.style.runProps.underline != null && run.style.runProps.underline.equals("single")) {
                    ts.setUnderline(true);
                } else {
                    ts.setUnderline(false);
                }
                ts.setHighlight(run.getHighlight());
                ts.setColor(run.getColor());
                ts.setSize(run.getFontSize());
            }
            
            // Adding the child and marking the composite changed is what lets hasEdits and
            // resolveText see the insert.
            composite.addChild(newChild);
            composite.markChanged();
            
            int newRepeat = run.getLength() + text.length();
            run.setRepeat(newRepeat);
            
            // A space anywhere in the inserted text labels the run "preserve"; the label is not
            // cleared here when there is no space.
            if (text.contains(" ")) {
                run.setLabel("preserve");
            }
            return run;
        }
    }

    /**
     * Splits the run at offset into two list entries. The usable length is the smaller of the
     * repeat and the text length. Inside the run, a new run holds the leading text in the current
     * style and this run loses those characters. At or past the end, the list gets the run and
     * then null; at 0 or below, it gets null and then the run. Example: "hello" at offset 2 yields
     * a run with "he", then this run with "llo" left.
     */
    public final void splitAt(int offset, ArrayList outList) {
        synchronized (lock) {
            TextStyle style = getCurrentStyle();
            int repeat = run.getLength();
            String text = run.getText();
            if (text != null) {
                repeat = Math.min(repeat, text.length());
            }
            
            if (offset > 0 && offset < repeat) {
                String leadingText = run.getText().substring(0, offset);
                com.quaviza.run.TextRun leadingRun = new com.quaviza.run.TextRun();
                leadingRun.getRunStyle().insertText(leadingText, style, 0);
                // The leading run is given this run's ParaStyle object itself, not a new one.
                leadingRun.style = run.style;
                leadingRun.isBreakable = false;
                outList.add(leadingRun);
                // Records the leading characters as deleted, so only the remainder stays in this
                // run.
                replaceText(0, offset, null);
                outList.add(run);
            } else if (offset >= repeat) {
                outList.add(run);
                outList.add(null);
            } else {
                outList.add(null);
                outList.add(run);
            }
        }
    }

    /**
     * Lists the pieces around an inserted run and returns the new run. Inside the run (0 < offset
     * < repeat) it adds three entries: this run cut at offset, the new run, and a trailing run
     * holding the cut-off text. Otherwise it adds the run and the new run in position order,
     * followed by a null third entry.
     */
    public final com.quaviza.run.TextRun insertSplit(String text, TextStyle style, int offset, ArrayList outList, boolean flag) {
        synchronized (lock) {
            TextStyle currentStyle = getCurrentStyle();
            // The current pending style is merged into the caller's style object, not into a new
            // one.
            if (currentStyle != null && style != null) {
                style.mergeFrom(currentStyle);
            }
            
            int repeat = run.getLength();
            // The new runs have no parent element, so linkToTree puts them into the paragraph that
            // is written.
            com.quaviza.run.TextRun newRun = new com.quaviza.run.TextRun();
            
            if (offset > 0 && offset < repeat) {
                String trailingText = run.getText().substring(offset);
                // Passing repeat as the count relies on replaceText clamping it. Example: repeat 8
                // and offset 3 give a count of 5, so this run keeps its first 3 characters.
                replaceText(offset, repeat, null);
                outList.add(run);
                
                newRun.getRunStyle().insertText(text, style, 0);
                // The new run gets its own RunProperties, so copyStyleTo below changes only the
                // new run and not this one.
                newRun.style = new ParaStyle(run.style.runProps);
                newRun.style.runProps = new RunProperties();
                newRun.style.runProps.copyFrom(run.style.runProps);
                newRun.isBreakable = false;
                copyStyleTo(style, newRun.style.runProps);
                
                // With flag set, an insert that is a single newline makes the new run not
                // selectable.
                if (flag && text.length() == 1 && text.charAt(0) == '\n') {
                    newRun.isSelectable = false;
                }
                outList.add(newRun);
                
                com.quaviza.run.TextRun trailingRun = new com.quaviza.run.TextRun();
                // The trailing run keeps the current pending style, which is null when no
                // composite exists.
                trailingRun.getRunStyle().insertText(trailingText, currentStyle, 0);
                trailingRun.style = run.style;
                trailingRun.style.runProps.copyFrom(run.style.runProps);
                trailingRun.isBreakable = false;
                outList.add(trailingRun);
            } else {
                newRun.getRunStyle().insertText(text, style, 0);
                newRun.style = new ParaStyle(run.style.runProps);
                newRun.isBreakable = false;
                newRun.style.runProps = new RunProperties();
                newRun.style.runProps.copyFrom(run.style.runProps);
                copyStyleTo(style, newRun.style.runProps);
                
                if (flag && text.length() == 1 && text.charAt(0) == '\n') {
                    newRun.isSelectable = false;
                }
                
                // Offset at or past the end puts the new run after this run; offset 0 or below
                // puts it first.
                if (offset >= repeat) {
                    outList.add(run);
                    outList.add(newRun);
                    outList.add(null);
                } else {
                    outList.add(newRun);
                    outList.add(run);
                    outList.add(null);
                }
            }
            return newRun;
        }
    }

    /**
     * Records the deletion of count characters from start and returns whether anything was
     * recorded. Range checks apply only when raw text exists: start outside 0..repeat-1, an empty
     * run, or count ≤ 0 return false. Count is clamped to the end. Example: repeat 5, start 3,
     * count 4 gives count 2, which deletes 3..5 and leaves a repeat of 3. The style argument is
     * stored on the deletion record.
     */
    public final boolean replaceText(int start, int count, TextStyle style) {
        synchronized (lock) {
            String text = run.getRawText();
            int repeat = run.getLength();
            
            if (text != null && (start >= repeat || start < 0 || repeat == 0 || count <= 0)) {
                return false;
            }
            
            if (composite == null) {
                composite = new CompositeRun();
            }
            
            // Covers runs with raw text, text runs, and non-breakable runs with content; any other
            // run falls through to the container check.
            if (text != null || run.isText() || (!run.isBreakable && repeat > 0)) {
                boolean isTextRun = run.isText();
                // Runs of another kind and atomic runs are deleted as a whole.
                if (!isTextRun | !run.isWrappable) {
                    composite.markDeleted();
                } else {
                    if (start + count > repeat) {
                        count = repeat - start;
                    }
                    TextRun newChild = new TextRun();
                    newChild.start = start;
                    newChild.end = start + count;
                    newChild.setStyle(style);
                    newChild.markDeleted();
                    
                    // The removed characters are taken from getText when it is available and from
                    // the raw text otherwise.
                    String runText = run.getText() != null ? run.getText() : text;
                    lastText = runText.substring(start, newChild.end);
                    
                    // With suppressText set, the removed characters are kept out of both lastText
                    // and the deletion record.
                    if (suppressText) {
                        lastText = null;
                    }
                    
                    newChild.setString(lastText);
                    composite.addChild(newChild);
                    composite.markChanged();
                    
                    int newRepeat = repeat - count;
                    // Removing the last remaining character turns the edit into a deletion of the
                    // whole run.
                    if (newRepeat == 0) {
                        composite.markDeleted();
                    }
                    run.setRepeat(newRepeat);
                }
                return true;
            }
            // A run without text content but with a container is deleted as a whole.
            if (run.getContainer() != null) {
                composite.markDeleted();
                return true;
            }
            return false;
        }
    }

    /**
     * A text run deletes its full length through replaceText. Otherwise, a run with a container
     * hides that container and records a deleted CursorEdit, so the composite reports a change.
     * Runs of neither kind are left with only an empty composite.
     */
    public final void delete() {
        synchronized (lock) {
            if (composite == null) {
                composite = new CompositeRun();
            }
            if (run.isText()) {
                replaceText(0, run.getLength(), null);
            } else if (run.getContainer() != null) {
                run.getContainer().setHidden(true);
                if (composite == null) {
                    composite = new CompositeRun();
                }
                CursorEdit cursorEdit = new CursorEdit();
                cursorEdit.markDeleted();
                composite.addChild(cursorEdit);
                composite.markChanged();
            }
        }
    }

    /**
     * Blank means the run is not breakable and, once a composite exists, that composite is also
     * empty.
     */
    public final boolean isBlank() {
        synchronized (lock) {
            boolean blank = !run.isBreakable;
            if (composite != null) {
                blank = composite.isEmpty() && !run.isBreakable;
            }
            return blank;
        }
    }

    public final boolean hasEdits() {
        synchronized (lock) {
            if (composite != null && composite.hasChanges()) {
                return true;
            }
            return false;
        }
    }

    public final boolean isDeleted() {
        synchronized (lock) {
            if (composite != null && composite.isDeleted()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Takes back the run's last pending edit (the edit queue undoes edits through this). An empty
     * composite is dropped. Otherwise the repeat becomes the trimmed length and the composite's
     * attributes, the character counts of the text taken back, are published. An unloaded run
     * with a positive repeat and no composite children has its text cleared.
     */
    public final void commitEdits() {
        synchronized (lock) {
            int originalRepeat = run.getLength();
            if (composite != null && composite.hasChanges()) {
                if (composite.isEmpty()) {
                    composite = null;
                    if (!run.isBreakable && originalRepeat > 0) {
                        run.setText(null);
                    }
                } else {
                    if (composite.hasChanges()) {
                        // trimLast gets the repeat read before any change, and its result becomes
                        // the new repeat.
                        int trimmedLength = composite.trimLast(originalRepeat);
                        run.setRepeat(trimmedLength);
                        attributes = composite.attributes;
                    }
                }
            } else if (!run.isBreakable && composite == null && originalRepeat > 0) {
                run.setText(null);
            }
        }
    }

    public final boolean hasPendingEdits() {
        synchronized (lock) {
            return composite != null && composite.hasChanges();
        }
    }

    public final boolean hasNestedEdits() {
        return composite != null && composite.isText();
    }

    public final boolean hasNestedRevision() {
        return composite != null && composite.isObjectEdit();
    }

    /**
     * Records a style change over the whole run, from 0 to the current repeat, as a modified
     * child. A null style records nothing and creates no composite.
     */
    public final void addStyleEdit(TextStyle style) {
        synchronized (lock) {
            if (style == null) return;
            if (composite == null) {
                composite = new CompositeRun();
            }
            TextRun newChild = new TextRun();
            newChild.start = 0;
            newChild.end = run.getLength();
            newChild.markModified();
            newChild.setStyle(style);
            composite.addChild(newChild);
            composite.markChanged();
        }
    }

    /**
     * True when the requested style agrees with the run's effective size, color, highlight, bold,
     * underline, strike and italic. Values the request leaves unset default to the run's own size,
     * color and highlight, but to false for bold and italic. A null color or highlight matches
     * only another null. Returns false for a null style.
     */
    private boolean matchesStyle(TextStyle style) {
        boolean match = false;
        if (style != null) {
            float size = getSizeOrPending(run.style.runProps);
            Integer color = getColorOrPending(run.style.runProps);
            Integer highlight = getHighlightOrPending(run.style.runProps);
            
            // Size is compared exactly as floats, so a request with no size always passes this
            // check.
            if (size == style.getSizeOrDefault(size)) {
                Integer newColor = style.getColorOrDefault(color);
                Integer newHighlight = style.getHighlightOrDefault(highlight);
                
                boolean colorMatch = false;
                if (color == null && newColor == null) {
                    colorMatch = true;
                } else if (color != null && color.equals(newColor)) {
                    colorMatch = true;
                }
                
                boolean highlightMatch = false;
                if (highlight == null && newHighlight == null) {
                    highlightMatch = true;
                } else if (highlight != null && highlight.equals(newHighlight)) {
                    highlightMatch = true;
                }
                
                boolean boldMatch = isBoldOrPending(run.style.runProps) == style.isBold(false);
                boolean underlineMatch = isUnderlineOrPending(run.style.runProps) == style.isUnderline();
                boolean strikeMatch = isStrikeOrPending(run.style.runProps) == style.isStrike();
                boolean italicMatch = isItalicOrPending(run.style.runProps) == style.isItalic(false);
                
                if (colorMatch && boldMatch && strikeMatch && underlineMatch && italicMatch && highlightMatch) {
                    match = true;
                }
            }
        }
        return match;
    }

    /**
     * These getters read through the composite when one exists and pass the run's property in as
     * the fallback.
     */
    public final float getSizeOrPending(RunProperties props) {
        synchronized (lock) {
            return composite != null ? composite.getSize(props.size) : props.size;
        }
    }

    public final Integer getColorOrPending(RunProperties props) {
        synchronized (lock) {
            return composite != null ? composite.getColor(props.color) : props.color;
        }
    }

    public final Integer getHighlightOrPending(RunProperties props) {
        synchronized (lock) {
            return composite != null ? composite.getHighlight(props.highlight) : props.highlight;
        }
    }

    public final boolean isBoldOrPending(RunProperties props) {
        synchronized (lock) {
            return composite != null ? composite.isBold(props.bold) : props.bold;
        }
    }

    public final boolean isItalicOrPending(RunProperties props) {
        synchronized (lock) {
            return composite != null ? composite.isItalic(props.italic) : props.italic;
        }
    }

    public final boolean isUnderlineOrPending(RunProperties props) {
        synchronized (lock) {
            // Once a composite exists, underline and strike come from it alone, with no fallback
            // to the run's properties.
            if (composite != null) {
                return composite.isUnderline();
            }
            String underline = props.underline;
            // Only "single" or "double" count as underlined; any other value, or null, counts as
            // not underlined.
            return underline != null && (underline.equals("single") || underline.equals("double"));
        }
    }

    public final boolean isStrikeOrPending(RunProperties props) {
        synchronized (lock) {
            if (composite != null) {
                return composite.isStrike();
            }
            // Any positive strike value counts as struck.
            return props.strike > 0;
        }
    }

    /**
     * Restyles start..end, where end -1 means the run's end, by deleting that span from this run
     * and adding new runs. It does nothing for container runs, non-selectable runs, a null or
     * unchanged style, or empty text. For the whole run, the list gets this run fully deleted and
     * then a restyled copy. With start > 0, the run keeps 0..start, then comes the restyled span,
     * then an old-style tail if end is inside. With start ≤ 0 and an inner end, the restyled
     * 0..end comes first, then the run.
     */
    public final void splitWithStyle(int start, int end, TextStyle newStyle, ArrayList outList) {
        // This check runs before the lock is taken.
        if (run.getContainer() != null || !run.isSelectable) {
            return;
        }
        
        synchronized (lock) {
            TextStyle currentStyle = getCurrentStyle();
            TextStyle oldStyle;
            if (currentStyle == null) {
                currentStyle = buildDefaultStyle();
                oldStyle = currentStyle;
            } else {
                oldStyle = currentStyle;
            }
            
            // Returns early when the new style equals the old one or already matches the run's
            // effective style.
            if (newStyle == null || TextStyle.equalStyles(oldStyle, newStyle) || matchesStyle(newStyle)) {
                return;
            }
            
            // The merged style is built from newStyle and then takes in the old style's values.
            TextStyle mergedStyle = new TextStyle(newStyle);
            mergedStyle.mergeFrom(oldStyle);
            String text = run.getText();
            
            if (TextUtils.isEmpty(text)) {
                return;
            }
            
            int repeat = run.getLength();
            // Example: start 0 with end -1 on a repeat of 5 takes this branch.
            if ((start <= 0) && (end == -1 || end == repeat)) {
                replaceText(0, repeat, null);
                outList.add(run);
                addRun(outList, mergedStyle, text);
                return;
            }
            
            if (start > 0) {
                replaceText(start, repeat, null);
                outList.add(run);
                if (end == -1 || end == repeat) {
                    addRun(outList, mergedStyle, text.substring(start));
                } else {
                    addRun(outList, mergedStyle, text.substring(start, end));
                    addRun(outList, oldStyle, text.substring(end));
                }
            } else {
                addRun(outList, mergedStyle, text.substring(0, end));
                // The deletion record carries the old style here, unlike the other branches, which
                // pass null.
                replaceText(0, end, oldStyle);
                outList.add(run);
            }
        }
    }

    /**
     * Adds a changed CursorEdit bound to the cursor unless the last child is already an object
     * edit, so repeated calls don't add a second one. Binding with a null container leaves the
     * cursor's source unchanged.
     */
    public final void attachCursor(Cursor cursor) {
        if (composite == null) {
            composite = new CompositeRun();
        }
        
        ChangeTracker lastChild = composite.getLastChild();
        if (lastChild == null || (lastChild != null && !lastChild.isObjectEdit())) {
            CursorEdit newChild = new CursorEdit();
            newChild.bind(cursor, null);
            newChild.markChanged();
            composite.addChild(newChild);
            composite.markChanged();
        }
    }

    /**
     * Records a zero-length modified CursorEdit at offset and binds it with this run as the
     * container. The cursor's source becomes the run, and the old source is kept for markDeleted.
     * The cursor is then marked dirty. A null cursor records nothing and returns null.
     */
    public final CursorEdit addCursorEdit(int offset, Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        
        if (composite == null) {
            composite = new CompositeRun();
        }
        
        CursorEdit newChild = new CursorEdit();
        newChild.start = offset;
        newChild.end = offset;
        newChild.markModified();
        newChild.bind(cursor, run);
        composite.addChild(newChild);
        composite.markChanged();
        cursor.markDirty();
        return newChild;
    }

    /**
     * Records the cursor edit, then lists the pieces around it. Offset ≤ 0 gives run, secondRun.
     * Offset at or past secondRun's length (0 when secondRun is null) gives secondRun, run.
     * Otherwise secondRun is deleted and listed, followed by new runs for its text before and
     * after offset, with this run between them. Example: "hello" at 2 gives secondRun, "he", run,
     * "llo".
     */
    public final CursorEdit addCursorSplit(int offset, Cursor cursor, com.quaviza.run.TextRun secondRun, ArrayList outList) {
        CursorEdit cursorEdit = addCursorEdit(offset, cursor);
        int repeat = 0;
        if (secondRun != null) {
            repeat = secondRun.getLength();
        }
        
        if (offset <= 0) {
            outList.add(run);
            outList.add(secondRun);
        } else if (offset >= repeat) {
            outList.add(secondRun);
            outList.add(run);
        } else {
            // Each piece gets its own style object; a style with no data falls back to one built
            // from secondRun's properties.
            TextStyle style1 = new TextStyle(secondRun.getRunStyle().getCurrentStyle());
            TextStyle style2 = new TextStyle(secondRun.getRunStyle().getCurrentStyle());
            if (style1.getData() == null) {
                style1 = secondRun.getRunStyle().buildDefaultStyle();
            }
            if (style2.getData() == null) {
                style2 = secondRun.getRunStyle().buildDefaultStyle();
            }
            
            String text = secondRun.getText();
            secondRun.getRunStyle().delete();
            outList.add(secondRun);
            
            com.quaviza.run.TextRun run1 = new com.quaviza.run.TextRun();
            run1.getRunStyle().insertText(text.substring(0, offset), style1, 0);
            run1.style = new ParaStyle(secondRun.style.runProps);
            run1.isBreakable = false;
            outList.add(run1);
            outList.add(run);
            
            com.quaviza.run.TextRun run2 = new com.quaviza.run.TextRun();
            run2.getRunStyle().insertText(text.substring(offset), style2, 0);
            run2.style = new ParaStyle(secondRun.style.runProps);
            run2.isBreakable = false;
            outList.add(run2);
        }
        
        return cursorEdit;
    }

    /**
     * Builds a non-breakable run holding the text in the given style. It calls copyFrom with this
     * run's ParaStyle, then applies the style's set properties through copyStyleTo.
     */
    private void addRun(ArrayList outList, TextStyle style, String text) {
        com.quaviza.run.TextRun newRun = new com.quaviza.run.TextRun();
        newRun.getRunStyle().insertText(text, style, 0);
        newRun.style.copyFrom(run.style);
        copyStyleTo(style, newRun.style.runProps);
        newRun.isBreakable = false;
        outList.add(newRun);
    }

    /**
     * Builds a TextStyle from the run's own properties, color, size and highlight. Any nonzero
     * strike counts as struck, and only "single" underline counts as underlined.
     */
    private TextStyle buildDefaultStyle() {
        TextStyle style = new TextStyle();
        style.setBold(run.style.runProps.bold);
        style.setItalic(run.style.runProps.italic);
        if (run.style.runProps.strike != 0) {
            style.setStrike(true);
        } else {
            style.setStrike(false);
        }
        if (run.style.runProps.underline != null && run.style.runProps.underline.equals("single")) {
            style.setUnderline(true);
        } else {
            style.setUnderline(false);
        }
        style.setColor(run.getColor());
        style.setSize(run.getFontSize());
        style.setHighlight(run.getHighlight());
        return style;
    }

    /**
     * Applies only the properties the style marks as set, except highlight, which is always
     * written and may be null. Underline becomes "single" or null. A null style resets bold,
     * italic, strike, underline and highlight to off.
     */
    private static void copyStyleTo(TextStyle source, RunProperties target) {
        if (source != null) {
            if (source.hasProperty("bold")) {
                target.bold = source.isBold(false);
            }
            if (source.hasProperty("italic")) {
                target.italic = source.isItalic(false);
            }
            boolean strike = source.isStrike();
            if (source.hasProperty("strike")) {
                target.strike = strike ? 1 : 0;
            }
            String underline = source.isUnderline() ? "single" : null;
            if (source.hasProperty("underline")) {
                target.underline = underline;
            }
            target.highlight = source.getHighlight(false);
            if (source.hasProperty("strike")) {
                target.strike = strike ? 1 : 0;
            }
        } else {
            target.bold = false;
            target.italic = false;
            target.strike = 0;
            target.underline = null;
            target.highlight = null;
        }
    }

    public final TextStyle getCurrentStyle() {
        synchronized (lock) {
            // Null when there is no composite; otherwise the style that the composite's edits
            // resolve to.
            return composite != null ? composite.findStyle() : null;
        }
    }

    /**
     * Writes what an edit put into the run: the picture inserted at it, if any.
     */
    public final void writeTo(com.quaviza.xml.serializer.TextStyle output) {
        synchronized (lock) {
            Cursor drawing = composite != null ? composite.getDrawing() : null;
            // Nothing is written when there is no composite or the composite holds no picture.
            if (drawing != null) {
                drawing.writeXml(output);
            }
        }
    }

    /**
     * Writes the run properties, passing the pending style's data when the composite resolves a
     * style and null otherwise.
     */
    public final void applyStyleTo(com.quaviza.xml.serializer.TextStyle output) {
        if (composite != null) {
            TextStyle s = getCurrentStyle();
            if (s != null) {
                run.style.runProps.writeXml(output, s.getData());
                return;
            }
        }
        run.style.runProps.writeXml(output, null);
    }
}
