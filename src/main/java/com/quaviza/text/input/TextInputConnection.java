package com.quaviza.text.input;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import com.quaviza.input.keyboard.InputViewHost;

/**
 * The soft keyboard's connection to the page view: committed text goes to the host as typed text,
 * deletions go to the view as Delete key presses, which its key listener turns into edits, and the
 * action key hides the keyboard.
 */
public final class TextInputConnection extends BaseInputConnection {
    private final InputViewHost host;

    public TextInputConnection(InputViewHost host) {
        super(host.getView(), false);
        this.host = host;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        if (text != null && text.length() > 0) {
            this.host.showMessage(text.toString());
        }
        return true;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        for (int i = 0; i < beforeLength; i++) {
            sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        return true;
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        this.host.scheduleHide();
        return true;
    }
}
