/*
 * Turns a touch point into a LayoutPosition within a window of pages, collects spans or text
 * across a page range, and moves a position back to an earlier page. setSection has to run first:
 * findPositionAt returns null without a section, and the other methods use it directly. Pages come
 * from section.getPageAt between getFirstIndex and getLastIndex. Each page's getPageInfo does the
 * per-page work, and the chosen page index is stored in the position's startOffset.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.PageWindow;

import java.util.ArrayList;

public final class PositionFinder {

    /**
     * Looked up by section index, source id and page index to get the first page and the anchor's
     * page.
     */
    private PageLayout renderer = null;
    private PageWindow section = null;
    private DocumentController pageInfo;

    public PositionFinder( PageLayout pageLayout ) {
        this.renderer = pageLayout;
    }

    public final void setSection( PageWindow localBeta ) {
        this.section = localBeta;
        this.pageInfo = this.section.getContext();
    }

    /**
     * Copies layoutPosition, clearing its label unless preserveAnchor is set, and walks the
     * window's pages while rowYOf accumulates their heights. A page whose rect holds point.y takes
     * the touch. In insert mode, the last page of the window or of the document takes it at y =
     * rowYOf + 1. Otherwise, a rowYOf greater than point.y ends the search with null.
     */
    public final LayoutPosition findPositionAt( LayoutPosition layoutPosition, PointF point, boolean insertPosition, boolean preserveAnchor ) {
        LayoutPosition layoutInfo = null;
        if( this.section == null ) {
            return null;
        }

        float rowYOf = 0;
        Block firstIndex = this.renderer.getItem( section.getSection().getSectionIndex(), this.section.getSection().getSourceId(), this.section.getFirstIndex() );
        if( firstIndex == null ) {
            return null;
        }

        // rowYOf starts at the first page's top only when that page reports isVisible false and
        // has a rect; otherwise it starts at 0.
        if( !firstIndex.isVisible() ) {
            RectF rect = firstIndex.getRectAt( section.getZoom() );
            if( rect != null ) {
                rowYOf = rect.top;
            }
        }

        layoutInfo = new LayoutPosition( layoutPosition );
        if( !preserveAnchor ) {
            layoutInfo.label = "";
        }

        boolean flip = false;
        Block pageAt = null;
        Block block = null;
        if( layoutPosition != null ) {
            block = this.renderer.getItem( section.getSection().getSectionIndex(), this.section.getSection().getSourceId(), layoutPosition.startOffset );
        }
        int pageIndex = section.getFirstIndex();
        while( pageIndex <= section.getLastIndex() ) {
            pageAt = section.getPageAt( pageIndex );
            if( pageAt == null ) {
                break;
            }

            if( !pageAt.isVisible() ) {
                // only pages of the same kind as the anchor's page are searched
                if( block == null || pageAt.getClass().isInstance( block ) ) {

                    float measureHeight = pageAt.measureHeight( section.getSection(), section.getZoom() );
                    RectF rect = pageAt.getRectAt( section.getZoom() );
                    if( rect != null ) {
                        if( point.y >= rect.top && point.y <= rect.bottom ) {
                            flip = pageAt.getPageInfo().handleTouch( layoutInfo, point.x, point.y, section.getSection(), insertPosition, section.getZoom() );
                            if( flip ) {
                                layoutInfo.startOffset = pageIndex;
                            } else {
                                layoutInfo.reset();
                            }
                            break;
                        } else if( insertPosition ) {
                            if( pageIndex == this.section.getLastIndex() || pageIndex == this.section.getPageCount() - 1 ) {
                                // For example, with a first-page top of 100, each page 400 high
                                // and a window of 3 to 5, rowYOf is 100, 500 and 900 at pages 3, 4
                                // and 5, so the last page gets y 901. Heights are added only for
                                // pages that pass the filters and have a rect.
                                flip = pageAt.getPageInfo().handleTouch( layoutInfo, point.x, rowYOf + 1.0F, section.getSection(), true, section.getZoom() );
                                if( flip ) {
                                    layoutInfo.startOffset = pageIndex;
                                } else {
                                    layoutInfo.reset();
                                }
                                break;
                            }
                        } else if( rowYOf > point.y ) {
                            // Setting pageIndex past the window makes the method return null.
                            pageIndex = section.getLastIndex() + 1;
                            break;
                        }

                        rowYOf += measureHeight;
                    }
                }
            }

            pageIndex++;
        }

        // Any break while still inside the window returns layoutInfo, including a touch that
        // failed and was reset, and a missing page.
        if( pageIndex <= section.getLastIndex() ) {
            layoutInfo.pageIndex = section.getSection().getPageIndex();
            layoutInfo.paragraphIndex = section.getZoom();
            layoutInfo.propagateFlags();
            layoutInfo.setOwner( layoutInfo );
            return layoutInfo;
        }

        return null;
    }

    /**
     * Collects spans, or text, for every page between the two positions' startOffset values,
     * defaulting to the window bounds and clamped to them; returns null if either index is -1.
     * Reversed positions are swapped. With opBeta on 7, op2Beta on 4 and a window of 3 to 10,
     * pages 4 to 7 are visited, op2Beta goes to page 4 and a copy of opBeta goes to page 7.
     */
    public final ArrayList collectOps( LayoutPosition opBeta, LayoutPosition op2Beta, StringBuilder sb, int j ) {
        StringBuilder localStringBuilder = sb;
        int j2 = this.section.getFirstIndex();
        int j3 = this.section.getLastIndex();
        if( opBeta != null ) {
            j2 = opBeta.startOffset;
        }
        if( op2Beta != null ) {
            j3 = op2Beta.startOffset;
        }
        if( j2 != -1 && j3 != -1 ) {
            LayoutPosition startPosition;
            LayoutPosition endPosition = op2Beta;
            if( j2 > j3 ) {
                endPosition = new LayoutPosition( opBeta );
                j2 = op2Beta.startOffset;
                j3 = endPosition.startOffset;
                startPosition = op2Beta;
            } else {
                startPosition = opBeta;
            }
            ArrayList arrayList = new ArrayList<>();
            for( j2 = Math.max( this.section.getFirstIndex(), j2 ); j2 <= Math.min( this.section.getLastIndex(), j3 ); j2++ ) {
                Block block = this.section.getPageAt( j2 );
                if( block == null ) {
                    break;
                }
                // The length check runs per page, so once sb holds j characters the remaining
                // pages only collect spans.
                if( localStringBuilder != null && localStringBuilder.length() < j ) {
                    block.getPageInfo().appendText( startPosition != null && j2 == startPosition.startOffset ? startPosition : null,
                                                   endPosition != null && j2 == endPosition.startOffset ? endPosition : null, arrayList, section.getZoom(), sb );
                } else {
                    block.getPageInfo().collectSpans( startPosition != null && j2 == startPosition.startOffset ? startPosition : null,
                                                    endPosition != null && j2 == endPosition.startOffset ? endPosition : null, arrayList, section.getZoom() );
                }
            }

            return arrayList;
        }

        return null;
    }

    /**
     * With z false, works only when the position is on the window's last page, and returns that
     * page's canWrap. With z true, scans back from the last page for one not marked deleted that
     * either does not break or whose offset differs from currentSection.restartCount. It moves the
     * position there and returns that page's canWrap. If none is found, or a page is missing, the
     * old startOffset and paragraphIndex are restored and false is returned.
     */
    public final boolean moveToPreviousLine( LayoutPosition layoutPosition, SectionProperties currentSection, boolean z ) {
        int j2 = section.getFirstIndex();
        int j = section.getLastIndex();
        if( !z ) {
            if( j != layoutPosition.startOffset ) {
                return false;
            }

            Block pageAt = section.getPageAt( j );
            if( pageAt == null ) {
                return false;
            }

            return pageAt.getPageInfo().canWrap( layoutPosition );
        }

        int oldLabelColOffset = layoutPosition.startOffset;
        int oldLabelMasterCandidateColOffset = layoutPosition.paragraphIndex;
        while( j >= j2 ) {
            Block pageAt2 = section.getPageAt( j );
            if( pageAt2 == null ) {
                break;
            } else if( !pageAt2.getPageInfo().isDeleted() && ( !pageAt2.shouldBreak( true ) || pageAt2.getOffset() != currentSection.restartCount ) ) {
                // These fields stay changed even when canWrap returns false.
                layoutPosition.paragraphIndex = section.getZoom();
                layoutPosition.startOffset = j;
                return pageAt2.getPageInfo().canWrap( layoutPosition );
            } else {
                j--;
            }
        }

        layoutPosition.startOffset = oldLabelColOffset;
        layoutPosition.paragraphIndex = oldLabelMasterCandidateColOffset;
        return false;
    }
}
