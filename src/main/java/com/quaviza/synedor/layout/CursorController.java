/*
 * Routes cursor, hit-test, selection and edit requests for one table cell to the block at a
 * LayoutPosition's insertPosition, and hands that block's content node the nested position from
 * getNextOrThis. Per-page state comes from layout2.pageStates, keyed by the page index or by a
 * shared key for header rows. That state gives the inclusive block range columnIndex to rowIndex
 * on the page, plus the vertical shift scale. locateRun fills in insertPosition, offsetX, offsetY
 * and next, and later calls read them back. Many edit calls record a change in a lazily created
 * ChangeTracker, which hasChanges reports.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;
import android.text.TextUtils;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.export.ExportSection;
import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.PictureLayout;
import com.quaviza.synedor.layout2.TableCell;
import com.quaviza.synedor.layout2.TableElement;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.drawing3.Cursor;
import com.quaviza.edit.history.ChangeTracker;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CursorController {

    /**
     * Created on the first recorded edit; while it is null, hasChanges returns false.
     */
    private ChangeTracker layout = null;
    /**
     * The cell whose paragraphs list, pageStates map and column and row geometry every method
     * reads; set only by the constructor.
     */
    private TableCell layout2 = null;

    public CursorController( TableCell layout2 ) {
        this.layout2 = layout2;
    }

    /**
     * Finds the block under the point (f, f2) on page i and lets its content node place the cursor
     * there. It returns true with insertPosition set to that block's index. Every false path
     * restores keepFlag to its value on entry, because header rows force it to true below.
     */
    public final boolean locateRun( LayoutPosition layoutPosition, float f, float f2, PageLayout2 pageLayout2, boolean z, int i ) {
        LayoutPosition target = layoutPosition;
        boolean keepFlag = layoutPosition.keepFlag;
        int pageKey;
        // header rows keep their page state under a shared key
        if( layout2.isRowHeaderRow() ) {
            layoutPosition.keepFlag = true;
            pageKey = -10000;
        } else {
            pageKey = i;
        }

        // No state for this page means the cell has no layout there.
        PictureLayout pageInfo = ( PictureLayout ) layout2.pageStates.get( pageKey );
        if( pageInfo == null ) {
            layoutPosition.keepFlag = keepFlag;
            return false;
        }

        float columnXOf = layout2.getColumnXOf( i, true );
        // The point must fall inside the column's horizontal span, ends included; with columnXOf
        // 100 and width 50, x from 100 to 150 is accepted and anything else returns false.
        if( f >= columnXOf && f <= pageInfo.width + columnXOf ) {

            // The origin is kept on the position so collectSpans can reuse it as its anchor
            // instead of recomputing it.
            layoutPosition.offsetX = columnXOf;
            layoutPosition.offsetY = layout2.getRowYOf( i, true ) + pageInfo.scale;

            float localX = f - layoutPosition.offsetX;
            float localY = f2 - layoutPosition.offsetY;
            BlockElement element = null;
            float top = 0.0F;
            int lastPosition = 0;
            // Blocks are stacked top to bottom from the page's first index to its last, clipped to
            // the list size, and top holds the running top in cell-local y. With heights 20 and 30
            // and localY 35, the first block covers 0 to 20 and misses, so top becomes 20. The
            // second covers 20 to 50 and is hit. A y exactly on a shared edge goes to the earlier
            // block.
            for( int position = pageInfo.columnIndex; position < layout2.paragraphs.size() && position <= pageInfo.rowIndex; position++ ) {
                element = ( BlockElement ) layout2.paragraphs.get( position );
                float height = element.measureFrame( pageLayout2, pageKey );
                if( localY >= top && localY <= top + height ) {
                    if( element instanceof TableElement ) {
                        // nested tables are hit-tested in their own position with the unshifted coordinates
                        target = new LayoutPosition( layoutPosition.next );
                        target.owner = layoutPosition.getOwnerOrThis();
                        target.label = layoutPosition.label;
                    } else {
                        // Other blocks get cell-local coordinates.
                        f = localX;
                        f2 = localY;
                    }

                    // keepFlag is passed down as it stands now, including the header-row override.
                    target.keepFlag = layoutPosition.keepFlag;
                    LayoutBlock renderer = element.getContentNode();

                    // On success the nested table's position becomes next and its bounds are
                    // copied up, so the outer position reports the same rectangle.
                    if( renderer.handleTouch( target, f, f2, pageLayout2, z, pageKey ) ) {
                        layoutPosition.insertPosition = position;
                        if( target != layoutPosition ) {
                            layoutPosition.next = target;
                            layoutPosition.bounds = target.bounds;
                        }
                        return true;
                    }

                    // The first block whose vertical span holds the point decides the result; if
                    // it refuses, later blocks are not tried.
                    layoutPosition.keepFlag = keepFlag;
                    return false;
                }

                top += height;
                lastPosition = position;
            }

            // Reached when the point lies below every block on the page: the last block visited is
            // asked with y equal to top, the bottom of the stack, so the cursor lands at its end.
            // If no block was visited, element is null and the method returns false.
            if( element != null && element.getContentNode().handleTouch( layoutPosition, localX, top, pageLayout2, z, pageKey ) ) {
                layoutPosition.insertPosition = lastPosition;
                return true;
            }
        }

        layoutPosition.keepFlag = keepFlag;
        return false;
    }

    /**
     * Gathers spans, or text when sb is not null, into arrayList from the blocks of page i that
     * lie between the two positions. A null start or end, or one that sits on another page, widens
     * the range to the page's first or last block.
     */
    public final void collectSpans( LayoutPosition layoutPosition, LayoutPosition position2, ArrayList arrayList, int i, StringBuilder sb ) {
        int pageKey;
        if( layout2.isRowHeaderRow() ) {
            pageKey = -10000;
        } else {
            pageKey = i;
        }
        PictureLayout pageInfo = ( PictureLayout ) layout2.pageStates.get( pageKey );
        if( pageInfo == null ) {
            return;
        }

        int position = pageInfo.columnIndex;
        int position2i = pageInfo.rowIndex;
        LayoutPosition start = null;
        if( layoutPosition != null ) {
            // The nested position takes the outer horizontal bounds so the block sees the same
            // left and right edges.
            start = layoutPosition.getNextOrThis();
            start.bounds.left = layoutPosition.bounds.left;
            start.bounds.right = layoutPosition.bounds.right;
            position = pageKey == layoutPosition.paragraphIndex ? layoutPosition.insertPosition : pageInfo.columnIndex;
        }

        LayoutPosition end = null;
        if( position2 != null ) {
            end = position2.getNextOrThis();
            end.bounds.left = position2.bounds.left;
            end.bounds.right = position2.bounds.right;
            position2i = pageKey == position2.paragraphIndex ? position2.insertPosition : pageInfo.rowIndex;
        }

        // a position already on this page carries the origin used last time
        LayoutPosition anchor;
        if( start != null && start.paragraphIndex == pageKey ) {
            anchor = start;
        } else if( end != null && end.paragraphIndex == pageKey ) {
            anchor = end;
        } else {
            anchor = null;
        }

        // Without an anchor the origin is rebuilt the same way locateRun builds it: the column x,
        // and the row y plus the page's scale.
        float columnXOf = anchor != null ? anchor.offsetX : layout2.getColumnXOf( i, true );
        float rowYOf;
        if( anchor != null ) {
            rowYOf = anchor.offsetY;
        } else {
            rowYOf = layout2.getRowYOf( i, true ) + pageInfo.scale;
        }

        // Only the block a position points at receives that position; blocks between them get null
        // for that end.
        for( ; position < layout2.paragraphs.size() && position <= position2i; ++position ) {
            BlockElement localBlock2 = ( BlockElement ) layout2.paragraphs.get( position );
            LayoutPosition leadingPosition;
            if( layoutPosition != null && layoutPosition.insertPosition == position && layoutPosition.paragraphIndex == pageKey ) {
                leadingPosition = start;
            } else {
                leadingPosition = null;
            }
            LayoutPosition followingPosition1;
            if( position2 != null && position2.insertPosition == position && position2.paragraphIndex == pageKey ) {
                followingPosition1 = end;
            } else {
                followingPosition1 = null;
            }

            LayoutBlock renderer = localBlock2.getContentNode();

            // A null sb selects span collection; otherwise collectText also appends the text to
            // sb.
            if( sb == null ) {
                renderer.collectSpans( leadingPosition, followingPosition1, arrayList, pageKey, new PointF( columnXOf, rowYOf ) );
            } else {
                renderer.collectText( leadingPosition, followingPosition1, arrayList, pageKey, new PointF( columnXOf, rowYOf ), sb );
            }
        }
    }

    /**
     * Returns the content node's flag for the block at insertPosition, or FALSE when the index is
     * past the list. The offsets are refreshed from the page state first, and offsetY is truncated
     * to an int, so 12.7 becomes 12. Without page state the old offsets stay.
     */
    public final Boolean queryFlag( LayoutPosition layoutPosition, PageLayout2 pageLayout2 ) {
        if( layoutPosition.insertPosition >= layout2.paragraphs.size() ) {
            return Boolean.FALSE;
        }

        int paragraphIndex = layoutPosition.paragraphIndex;
        int pageKey = layout2.isRowHeaderRow() ? -10000 : paragraphIndex;

        PictureLayout pictureLayout = ( PictureLayout ) layout2.pageStates.get( pageKey );
        if( pictureLayout != null ) {
            layoutPosition.offsetY = ( int ) ( layout2.getRowYOf( layoutPosition.paragraphIndex, true ) + pictureLayout.scale );
            layoutPosition.offsetX = layout2.getColumnXOf( layoutPosition.paragraphIndex, true );
        }
        BlockElement element = ( BlockElement ) layout2.paragraphs.get( layoutPosition.insertPosition );
        // The nested position is queried, and its bounds are adopted afterwards.
        Boolean result = element.getContentNode().queryFlag( layoutPosition.getNextOrThis(), pageLayout2 );
        layoutPosition.bounds = layoutPosition.getNextOrThis().bounds;
        return result;
    }

    /**
     * Inserts str at the position through the block's content node, and silently ignores an index
     * past the list. copyFlagsFromNext pulls the nested position's state back out, and the change
     * is recorded whatever insertString did.
     */
    public final void insertText( TaskQueue alarmNotifier, String str, TextStyle tokenInfo, LayoutPosition position, boolean z ) {
        if( position.insertPosition >= layout2.paragraphs.size() ) {
            return;
        }

        BlockElement element = ( BlockElement ) layout2.paragraphs.get( position.insertPosition );
        element.getContentNode().insertString( alarmNotifier, str, tokenInfo, position.getNextOrThis(), z );

        position.copyFlagsFromNext();

        if( this.layout == null ) {
            this.layout = new ChangeTracker();
        }

        this.layout.markChanged();
    }

    /**
     * Same flow as insertText, using attachElement with the nested position.
     */
    public final void applyRevision( TaskQueue alarmNotifier, LayoutPosition position, Cursor styledText ) {
        if( position.insertPosition >= layout2.paragraphs.size() ) {
            return;
        }

        BlockElement element = ( BlockElement ) layout2.paragraphs.get( position.insertPosition );
        element.getContentNode().attachElement( alarmNotifier, position.getNextOrThis(), styledText );

        position.copyFlagsFromNext();

        if( this.layout == null ) {
            this.layout = new ChangeTracker();
        }

        this.layout.markChanged();
    }

    /**
     * Unlike applyRevision, detachElement receives the outer position rather than getNextOrThis;
     * flags are still copied from next afterwards.
     */
    public final void applyRevisionAt( TaskQueue alarmNotifier, Cursor styledText, LayoutPosition position ) {
        if( position.insertPosition >= layout2.paragraphs.size() ) {
            return;
        }

        BlockElement element = ( BlockElement ) layout2.paragraphs.get( position.insertPosition );
        element.getContentNode().detachElement( alarmNotifier, styledText, position );

        position.copyFlagsFromNext();

        if( this.layout == null ) {
            this.layout = new ChangeTracker();
        }

        this.layout.markChanged();
    }

    /**
     * Delegates to bindElement with the outer position; no flags are copied and no change is
     * recorded.
     */
    public final void removeRevision( Cursor styledText, LayoutPosition position ) {
        if( position.insertPosition >= layout2.paragraphs.size() ) {
            return;
        }

        BlockElement element = ( BlockElement ) layout2.paragraphs.get( position.insertPosition );
        element.getContentNode().bindElement( styledText, position );
    }

    /**
     * Returns null for a null point, an index past the list or a page without state; otherwise the
     * block's content node answers.
     */
    public final HitResult hitTest( PointF scrollPosition, PageLayout2 pageLayout2, int i, LayoutPosition position ) {
        if( scrollPosition == null ) {
            return null;
        }
        if( position.insertPosition >= layout2.paragraphs.size() ) {
            return null;
        }

        PictureLayout pageInfo = ( PictureLayout ) layout2.pageStates.get( layout2.isRowHeaderRow() ? -10000 : i );
        if( pageInfo == null ) {
            return null;
        }

        // position.offsetBy fills resultPoint, and the caller's scrollPosition is shifted by its
        // negation into block-local space, changing that PointF in place.
        PointF resultPoint = new PointF();
        position.offsetBy( resultPoint );
        scrollPosition.offset( -resultPoint.x, -resultPoint.y );

        BlockElement element = ( BlockElement ) layout2.paragraphs.get( position.insertPosition );
        // The runs' drawings get the same offset before the hit test.
        offsetDrawings( element, resultPoint.x, resultPoint.y );
        return element.getContentNode().hitTest( scrollPosition, pageLayout2, i );
    }

    /**
     * Moves the container of each run of a laid-out paragraph by (f, f2). Other block kinds, a
     * paragraph without layout and runs without a container are left alone.
     */
    private static void offsetDrawings( BlockElement element, float f, float f2 ) {
        if( !( element instanceof ParagraphNode ) ) {
            return;
        }
        ParagraphLayout inlineLayout = ( ( ParagraphNode ) element ).getContentInfo();
        if( inlineLayout == null ) {
            return;
        }

        List list = inlineLayout.getCurrentRuns();
        if( list != null && list.size() != 0 ) {
            for( TextRun textRun : ( List<TextRun> ) list ) {
                Cursor geometry = textRun.getContainer();
                if( geometry != null ) {
                    // A new PointF starts at (0, 0), so after the offset it equals the vector (f,
                    // f2).
                    PointF point = new PointF();
                    point.offset( f, f2 );

                    geometry.moveBy( point );
                }
            }
        }
    }

    /**
     * Asks the block's content node to create a new block at the nested position. It returns
     * false, and records nothing, when createView returns null.
     */
    public final boolean insertElement( TaskQueue alarmNotifier, LayoutPosition position ) {
        if( position.insertPosition >= layout2.paragraphs.size() ) {
            return false;
        }

        BlockElement element = ( BlockElement ) layout2.paragraphs.get( position.insertPosition );
        BlockElement newItem = element.getContentNode().createView( alarmNotifier, position.getNextOrThis() );

        if( newItem != null ) {
            if( newItem instanceof ParagraphNode ) {
                // For a new paragraph, the notifier is given the position, the cell and the new
                // block, and the position records the cell's paragraph list and the new block.
                alarmNotifier.attachCallback( position, layout2, newItem );

                position.children = layout2.paragraphs;
                position.layoutRange = newItem;
            }

            position.copyFlagsFromNext();

            if( this.layout == null ) {
                this.layout = new ChangeTracker();
            }

            this.layout.markChanged();

            return true;
        }

        return false;
    }

    /**
     * Applies style over the blocks from layoutPositionBefore to layoutPositionAfter, defaulting
     * to the first and last block, and needs at least one page state. With before at 2 and after
     * at 4, blocks 2, 3 and 4 are updated: block 2 gets before's nested position, block 4 gets
     * after's, and block 3 gets nulls for both. A start past the end runs no block and returns
     * false.
     */
    public final boolean applyToRange( TaskQueue alarmNotifier, LayoutPosition source, LayoutPosition layoutPositionBefore, LayoutPosition layoutPositionAfter, TextStyle style ) {
        if( layout2.pageStates.size() == 0 ) {
            return false;
        }
        int first = 0;
        if( layoutPositionBefore != null ) {
            first = layoutPositionBefore.insertPosition;
        }
        int last = layout2.paragraphs.size() - 1;
        if( layoutPositionAfter != null ) {
            last = layoutPositionAfter.insertPosition;
        }
        if( first < 0 ) {
            return false;
        }
        boolean modified = false;
        for( ; first < layout2.paragraphs.size() && first <= last; ++first ) {
            BlockElement element = ( BlockElement ) layout2.paragraphs.get( first );
            LayoutPosition positionBeforeEnd = null;
            if( layoutPositionBefore != null && layoutPositionBefore.insertPosition == first ) {
                positionBeforeEnd = layoutPositionBefore.getNextOrThis();
            }
            LayoutPosition positionAfter2 = null;
            if( layoutPositionAfter != null && layoutPositionAfter.insertPosition == first ) {
                positionAfter2 = layoutPositionAfter.getNextOrThis();
            }

            LayoutBlock renderer = element.getContentNode();

            boolean res = renderer.updateLayout( alarmNotifier, source, positionBeforeEnd, positionAfter2, style );
            // Results are OR-ed, so one updated block makes the call return true and record a
            // single change.
            modified |= res;
        }
        if( modified ) {
            if( layout == null ) {
                layout = new ChangeTracker();
            }
            layout.markChanged();
        }
        return modified;
    }

    /**
     * Like applyToRange, but AND-ed and without recording changes. It starts at true, so an empty
     * range returns true, and any block whose tryMerge fails makes the result false. The compound
     * &= still calls tryMerge on every later block. Before's nested position is passed first and
     * after's second.
     */
    public final boolean applyToRangeSimple( LayoutPosition layoutPositionBefore, LayoutPosition layoutPositionAfter, TextStyle style ) {
        if( layout2.pageStates.size() == 0 ) {
            return false;
        }

        int first = 0;
        if( layoutPositionBefore != null ) {
            first = layoutPositionBefore.insertPosition;
        }
        boolean modified = true;
        int last = layout2.paragraphs.size() - 1;
        if( layoutPositionAfter != null ) {
            last = layoutPositionAfter.insertPosition;
        }
        if( first < 0 ) {
            return false;
        }

        for( ; first < layout2.paragraphs.size() && first <= last; ++first ) {
            BlockElement element = ( BlockElement ) layout2.paragraphs.get( first );

            LayoutPosition layoutPositionAfter2 = null;
            if( layoutPositionBefore != null && layoutPositionBefore.insertPosition == first ) {
                layoutPositionAfter2 = layoutPositionBefore.getNextOrThis();
            }

            LayoutPosition layoutPositionBefore2 = null;
            if( layoutPositionAfter != null && layoutPositionAfter.insertPosition == first ) {
                layoutPositionBefore2 = layoutPositionAfter.getNextOrThis();
            }
            modified &= element.getContentNode().tryMerge( layoutPositionAfter2, layoutPositionBefore2, style );
        }
        return modified;
    }

    /**
     * Returns false for a null position or an index past the list; otherwise returns the content
     * node's applyEdit result for the nested position.
     */
    public final boolean setEditable( LayoutPosition layoutPosition, boolean z ) {
        if( layoutPosition != null ) {
            if( layout2.paragraphs.size() <= layoutPosition.insertPosition ) {
                return false;
            }

            BlockElement element = ( BlockElement ) layout2.paragraphs.get( layoutPosition.insertPosition );
            return element.getContentNode().applyEdit( layoutPosition.getNextOrThis(), z );
        } else {
            return false;
        }
    }

    /**
     * Returns the content node's indexAt result for i at the nested position, or 0 when the index
     * is past the list.
     */
    public final int getRowHeight( int i, LayoutPosition layoutPosition ) {
        if( layoutPosition.insertPosition >= layout2.paragraphs.size() ) {
            return 0;
        }

        BlockElement element = ( BlockElement ) layout2.paragraphs.get( layoutPosition.insertPosition );
        int index = element.getContentNode().indexAt( i, layoutPosition.getNextOrThis() );
        return index;
    }

    /**
     * Returns computeOffset for the nested position, or 0 when the index is past the list.
     */
    public final int getElementHeight( LayoutPosition position ) {
        if( position.insertPosition >= layout2.paragraphs.size() ) {
            return 0;
        }

        BlockElement element = ( BlockElement ) layout2.paragraphs.get( position.insertPosition );
        return element.getContentNode().computeOffset( position.getNextOrThis() );
    }

    /**
     * Returns getIndexOf for the nested position; unlike its neighbours it gives -1, not 0, for a
     * null position or an index past the list.
     */
    public final int getElementWidth( LayoutPosition position ) {
        if( position == null ) {
            return -1;
        }

        if( layout2.paragraphs.size() <= position.insertPosition ) {
            return -1;
        }

        BlockElement element = ( BlockElement ) layout2.paragraphs.get( position.insertPosition );
        int res = element.getContentNode().getIndexOf( position.getNextOrThis() );
        return res;
    }

    /**
     * Handles a backward step at the block at insertPosition. When that block is selectable at the
     * outer position and has a block before it, the loop below first tries to reach an earlier
     * paragraph. Otherwise, or when the block continues from the previous page, the content node's
     * canDelete runs. Returns true when a join or a deletion happened, and records a change in
     * that case.
     */
    public final boolean moveUp( TaskQueue alarmNotifier, LayoutPosition layoutPosition ) {
        if( layoutPosition.insertPosition >= layout2.paragraphs.size() ) {
            return false;
        }

        BlockElement element = ( BlockElement ) layout2.paragraphs.get( layoutPosition.insertPosition );

        if( element.getContentNode().isSelectable( layoutPosition ) && layoutPosition.insertPosition - 1 >= 0 ) {
            // -1: nothing found, 0: moved onto the previous page, 1: joined with an earlier paragraph
            int result = -1;
            if( layoutPosition != null ) {
                // remaining caps the number of outer passes, starting from DocxStyleUtils.getPartC
                // of paragraphIndex; columnOffsetFrom is the page key, stepped back each time the
                // block opens its page.
                int remaining = DocxStyleUtils.getPartC( layoutPosition.paragraphIndex );
                int columnOffsetFrom = layoutPosition.paragraphIndex;
                int fromPosition = layoutPosition.insertPosition;
                BlockElement fromElement = ( BlockElement ) layout2.paragraphs.get( fromPosition );
                BlockElement ep = fromElement;

                search:
                while( remaining >= 0 ) {
                    // Each pass reads the page state of the position's current page.
                    PictureLayout pageInfo = ( PictureLayout ) layout2.pageStates.get( layoutPosition.paragraphIndex );
                    if( pageInfo != null ) {
                        // If the block is at the top of its page and the previous page ends with
                        // this same block, with height there, the block is split across the two
                        // pages. In that case the position moves onto the earlier page and keeps
                        // the old page in sectionIndex, and result 0 sends control on to
                        // canDelete. If the previous page has no state, the search stops.
                        if( layoutPosition.insertPosition == pageInfo.columnIndex ) {
                            columnOffsetFrom--;
                            pageInfo = ( PictureLayout ) layout2.pageStates.get( columnOffsetFrom );
                            if( pageInfo == null ) {
                                break;
                            }

                            if( pageInfo.rowIndex == layoutPosition.insertPosition && ep.measureFrame( ( PageLayout2 ) null, columnOffsetFrom ) > 0.0F ) {
                                layoutPosition.endsParagraph = true;
                                layoutPosition.sectionIndex = layoutPosition.paragraphIndex;
                                layoutPosition.paragraphIndex = columnOffsetFrom;
                                ep.getContentNode().canWrap( layoutPosition );
                                result = 0;
                                break;
                            }
                        }

                        // Scans backward within the page for the nearest paragraph not marked
                        // deleted. Deleted paragraphs are skipped, and any other block kind, such
                        // as a table, ends the search with result -1.
                        for( int i = layoutPosition.insertPosition - 1; i >= pageInfo.columnIndex; i-- ) {
                            ep = ( BlockElement ) layout2.paragraphs.get( i );
                            boolean isParagraph = ep instanceof ParagraphNode;
                            if( isParagraph && !ep.getContentNode().isDelete() ) {
                                // The position moves to the target paragraph. columnOffset holds
                                // the source index while isReplaceable receives the source block's
                                // content node; then the source node is reset and columnOffset
                                // goes back to -1.
                                layoutPosition.sectionIndex = layoutPosition.paragraphIndex;
                                layoutPosition.paragraphIndex = columnOffsetFrom;
                                layoutPosition.insertPosition = i;
                                ep.getContentNode().canWrap( layoutPosition );
                                layoutPosition.endsParagraph = true;
                                layoutPosition.columnOffset = fromPosition;
                                ep.getContentNode().isReplaceable( alarmNotifier, fromElement.getContentNode(), layoutPosition );
                                fromElement.getContentNode().reset();

                                // A copy of the owner, made its own owner, supplies getLast for
                                // addRuns, with no run or layout.
                                LayoutPosition ownerPosition = new LayoutPosition( layoutPosition.getOwnerOrThis() );
                                ownerPosition.setOwner( ownerPosition );
                                alarmNotifier.addRuns( ownerPosition.getLast(), null, null );
                                layoutPosition.columnOffset = -1;

                                if( layout == null ) {
                                    layout = new ChangeTracker();
                                }

                                layout.markChanged();
                                result = 1;
                                break search;
                            }

                            if( !isParagraph ) {
                                break search;
                            }
                        }
                        // Only a scan that finds nothing but deleted paragraphs gets here and
                        // starts another pass.
                        remaining--;
                    } else {
                        break;
                    }
                }
            }

            // Result -1 returns false here without deleting, and 1 returns true; only 0, or
            // skipping the search, goes on to canDelete.
            if( result != 0 ) {
                layoutPosition.sectionIndex = layoutPosition.paragraphIndex;
                return result == 1;
            }
        }

        // element is still the block the call started on, even after the position moved to the
        // previous page.
        boolean deletionDone = element.getContentNode().canDelete( alarmNotifier, layoutPosition.getNextOrThis() );

        layoutPosition.sectionIndex = layoutPosition.paragraphIndex;
        layoutPosition.copyFlagsFromNext();

        if( deletionDone ) {
            if( layout == null ) {
                layout = new ChangeTracker();
            }

            layout.markChanged();
        }

        return deletionDone;
    }

    public final boolean hasChanges() {
        if( layout == null ) {
            return false;
        }
        return layout.hasChanges();
    }

    /**
     * Exports the tracked revisions of the cell's blocks into hashMap. Every block whose content
     * node has a revision with changes writes into one shared ExportWriter, tagged with its index
     * and an id. With j 1, j1 2, i2 3 and s2 sub, the id is sub_1_2_3 and the map key is
     * tc_sub_1_2_3; with a null or empty s2 they are 1_2_3 and tc_1_2_3. Nothing is stored when no
     * block wrote anything, and an entry under the same key is replaced.
     */
    public final void collectCellIds( HashMap hashMap, int j, int j1, int i2, String s2 ) {
        ExportWriter modifier = new ExportWriter();
        for( int i = 0; i < layout2.paragraphs.size(); ++i ) {
            BlockElement e = ( BlockElement ) layout2.paragraphs.get( i );
            // Null blocks, null content nodes and nodes without a revision are skipped.
            if( e != null && e.getContentNode() != null && e.getContentNode().revision != null && e.getContentNode().revision.hasChanges() ) {
                String idx = j + "_" + j1 + "_" + i2;
                if( !TextUtils.isEmpty( s2 ) ) {
                    idx = s2 + "_" + idx;
                }

                // The node's deleted state is passed along with the index and id.
                e.getContentNode().applyStyle( modifier, i, idx, e.getContentNode().isDelete() );
            }
        }

        if( !modifier.isEmpty() ) {
            String guid = "tc_" + j + "_" + j1 + "_" + i2;
            if( !TextUtils.isEmpty( s2 ) ) {
                guid = "tc_" + s2 + "_" + j + "_" + j1 + "_" + i2;
            }

            ExportSection exportSection = modifier.createElement();
            exportSection.setChildren( modifier.getElements() );
            hashMap.put( guid, exportSection );
        }
    }

    /**
     * For a table block, calls onRemove on the nested position and stops. For any other block, a
     * columnOffset that names a paragraph in range moves the position to that paragraph, with its
     * start, end and character offsets at 0. It then calls canFollow on the current block with
     * that paragraph's node and marks the current block selected. A columnOffset of -1, as moveUp
     * and moveIntoPreviousRow leave it, does nothing.
     */
    public final void resetSelection( LayoutPosition layoutPosition ) {
        if( layoutPosition != null && layoutPosition.insertPosition >= 0 ) {
            if( layoutPosition.insertPosition < layout2.paragraphs.size() ) {
                BlockElement eMain = ( BlockElement ) layout2.paragraphs.get( layoutPosition.insertPosition );
                if( eMain instanceof TableElement ) {
                    eMain.getContentNode().onRemove( layoutPosition.getNextOrThis() );
                    layoutPosition.copyFlagsFromNext();
                    return;
                }

                if( layoutPosition.columnOffset >= 0 && layoutPosition.columnOffset < layout2.paragraphs.size() ) {
                    BlockElement ePrev = ( BlockElement ) layout2.paragraphs.get( layoutPosition.columnOffset );
                    if( ePrev instanceof ParagraphNode ) {
                        layoutPosition.insertPosition = layoutPosition.columnOffset;

                        layoutPosition.columnOffset = -1;

                        layoutPosition.endsParagraph = true;
                        layoutPosition.setStartIndex( 0 );
                        layoutPosition.setEndIndex( 0 );
                        layoutPosition.setCharOffset( 0 );
                        layoutPosition.hasBreak = true;

                        eMain.getContentNode().canFollow( ePrev.getContentNode() );
                        eMain.getContentNode().setSelected( true );

                        ePrev.getContentNode().onIndexChanged( 2 );
                    }
                }
            }
        }
    }

    /**
     * True only when the position is the first block of its page and that block is selectable at
     * the nested position; header rows use the shared page key.
     */
    public final boolean isStartOfRow( LayoutPosition layoutPosition ) {
        if( layoutPosition == null || layout2.paragraphs.size() <= layoutPosition.insertPosition ) {
            return false;
        }

        int i = layoutPosition.paragraphIndex;
        if( layout2.isRowHeaderRow() ) {
            i = -10000;
        }

        PictureLayout pageInfo = ( PictureLayout ) layout2.pageStates.get( i );
        if( pageInfo == null ) {
            return false;
        }

        if( pageInfo.columnIndex != layoutPosition.insertPosition ) {
            return false;
        }

        return ( ( BlockElement ) layout2.paragraphs.get( layoutPosition.insertPosition ) ).getContentNode().isSelectable( layoutPosition.getNextOrThis() );
    }

    /**
     * Returns the content node's canWrap result for the nested position, or false for a null
     * position or an index past the list.
     */
    public final boolean isMarkedDeleted( LayoutPosition layoutPosition ) {
        if( layoutPosition == null || layout2.paragraphs.size() <= layoutPosition.insertPosition ) {
            return false;
        }

        return ( ( BlockElement ) layout2.paragraphs.get( layoutPosition.insertPosition ) ).getContentNode().canWrap( layoutPosition.getNextOrThis() );
    }

    /**
     * Moves the position into the nearest earlier paragraph of the cell that is not marked
     * deleted, searching every earlier index down to 0 rather than only the current page. It works
     * only from a paragraph block, and any non-paragraph on the way returns false. Unlike moveUp,
     * no change is recorded.
     */
    public final boolean moveIntoPreviousRow( TaskQueue alarmNotifier, LayoutPosition position ) {
        if( position == null || layout2.paragraphs.size() <= position.insertPosition ) {
            return false;
        }

        BlockElement e = ( BlockElement ) layout2.paragraphs.get( position.insertPosition );
        if( e instanceof ParagraphNode ) {
            e.getContentNode();
            for( int i = position.insertPosition - 1; i >= 0; --i ) {
                BlockElement prevInCol = ( BlockElement ) layout2.paragraphs.get( i );
                if( !( prevInCol instanceof ParagraphNode ) ) {
                    return false;
                }

                if( prevInCol.getContentNode().isDelete() ) {
                    continue;
                }

                // The nested position is moved; columnOffset keeps the source index while canWrap
                // and isReplaceable run, and is cleared before returning.
                LayoutPosition p = position.getNextOrThis();
                p.endsParagraph = true;
                p.columnOffset = p.insertPosition;
                p.insertPosition = i;
                prevInCol.getContentNode().canWrap( p );
                // The owner pulls flags from its next after canWrap and before isReplaceable.
                p.getOwnerOrThis().copyFlagsFromNext();
                prevInCol.getContentNode().isReplaceable( alarmNotifier, e.getContentNode(), p );

                e.getContentNode().reset();

                alarmNotifier.addRunWithLayout( p.getOwnerOrThis(), ( TextRun ) null, ( ParagraphLayout ) null );

                p.columnOffset = -1;
                return true;
            }
        }
        return false;
    }
}
