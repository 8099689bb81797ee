/*
 * Dispatches key-down events by key code and returns true only for the keys it consumes, so the
 * view handles every other key normally. shiftPressed carries state between events: it is set by
 * one key-down and cleared only by the next letter, so digits, Enter or Delete in between leave it
 * set. Multi-character events with an unknown key code pass their text straight to showMessage.
 */
package com.quaviza.synedor.editor;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

/**
 * Turns hardware key presses into edits on the owning KeyboardController; a shift press applies to the next
 * letter only.
 */
final class KeyHandler implements android.view.View.OnKeyListener {

    private KeyboardController owner;
    private boolean shiftPressed;

    KeyHandler(KeyboardController owner) {
        this.owner = owner;
        this.shiftPressed = false;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = true;
        boolean result;
        // Action 0 is KeyEvent.ACTION_DOWN; key-up events are never consumed.
        if (event.getAction() == 0) {
            // Code 59, KeyEvent.KEYCODE_SHIFT_LEFT, only sets shiftPressed and then falls through
            // to return false.
            if (keyCode != 59) {
                switch (keyCode) {
                    case 66:
                        this.owner.insertNewLine();
                        return handled;
                    case 67:
                        this.owner.deleteBackward();
                        return handled;
                    default:
                        // Digit keys insert "0".."9".
                        if (keyCode >= 7 && keyCode <= 16) {
                            this.owner.showMessage(String.valueOf(keyCode - 7));
                            return handled;
                        }

                        // Letters are mapped by their offset from code 29. Code 29 gives 'a', or
                        // 'A' after shift, and code 54 gives 'z'.
                        if (keyCode >= 29 && keyCode <= 54) {
                            if (this.shiftPressed) {
                                this.shiftPressed = false;
                                this.owner.showMessage(String.valueOf((char) (65 + keyCode - 29)));
                            } else {
                                this.owner.showMessage(String.valueOf((char) (97 + keyCode - 29)));
                            }

                            result = true;
                            return result;
                        } else {
                            result = false;
                            return result;
                        }
                }
            } else {
                this.shiftPressed = true;
            }
        } else if (event.getAction() == 2 && keyCode == 0) {
            String characters = event.getCharacters();
            if (!TextUtils.isEmpty(characters)) {
                this.owner.showMessage(characters);
                return handled;
            }
        }

        result = false;
        return result;
    }
}
