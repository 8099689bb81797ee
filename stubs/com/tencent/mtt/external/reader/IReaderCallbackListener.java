/*
 * Stand-in for the host app's callback interface, which this project cannot have: the plug-in reports to
 * the host through it. Written from its callers in ReaderCallback.
 */
package com.tencent.mtt.external.reader;

public interface IReaderCallbackListener {
    void callbackAction(int action, Object a, Object b);

    void onSingleTap(int x, int y);

    void onScrollBegin(float offset);

    void onScroll(float offset);

    void onScrollEnd(float offset);
}
