package org.apache.poi.hwpf.c;

import java.util.Map;

/**
 * Looks up the ranges that start within a span of offsets. The map is keyed by
 * start offset.
 *
 */
public interface RangeStartIndex
{
    /**
     * startAt is inclusive and endAt exclusive. Each value lists the ranges that start at its key.
     */
    public Map getRangesByStart( int startAt, int endAt );
}
