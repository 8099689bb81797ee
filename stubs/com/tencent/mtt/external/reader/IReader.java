/*
 * Stand-in for the host app's reader interface, which this project cannot have: the host loads a reader
 * plug-in through it. Written from its one implementation, SyneDor, whose public methods it lists.
 */
package com.tencent.mtt.external.reader;

import android.app.Activity;
import android.view.View;
import dalvik.system.DexClassLoader;

public interface IReader {
    void setActivity(Activity activity);

    void setNightMode(boolean night);

    void setRootView(View root);

    void setMainView(View view);

    void openBook(String path, String ext);

    void setListener(IReaderCallbackListener listener);

    void setLibsPath(String libsPath, String cachePath);

    void toFinish();

    void addPlugin(DexClassLoader loader, String name);

    void closeBook();

    void reopenBook(String path);

    String getVersion();

    boolean isDocumentTop();

    void doAction(int action, Object in, Object out);
}
