package com.quaviza.input.keyboard;

import android.view.View;

/**
 * The side of the soft keyboard that owns the view taking input: it receives committed text and
 * hides the keyboard when input ends.
 */
public interface InputViewHost {
    View getView();

    void showMessage(String text);

    void scheduleHide();
}
