/*
 * Shows and hides the soft keyboard for the page scroll view and routes text into it. showKeyboard
 * and hideKeyboard post their work through the host, so the view changes happen later on the
 * host's thread. Showing installs a KeyHandler as key listener and gives the view focus; hiding
 * removes that listener. Text from the input side goes to the view's searchText, and deletions go
 * to deleteText.
 */
package com.quaviza.synedor.editor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.PageScrollView;
import com.quaviza.input.keyboard.InputViewHost;

public final class KeyboardController implements InputViewHost {
	private DocumentController host;
	PageScrollView pageView;
	private Handler mHandler;
	private View.OnKeyListener keyListener;

	public KeyboardController(DocumentController filesBrowser, PageScrollView pageScrollView) {
		this.mHandler = new Handler(Looper.getMainLooper());
		this.keyListener = null;
		this.hideRunnable = new RefreshTask(this);
		this.host = filesBrowser;
		this.pageView = pageScrollView;
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) this.host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public final void showKeyboard() {
		this.host.post(() -> {
			this.showKeyboardNow();
		});
	}

	private void showKeyboardNow() {
		PageScrollView keyboardView = this.pageView;
		// The key listener is created once and reused on every later show.
		if (this.keyListener == null) {
			this.keyListener = new KeyHandler(this);
		}

		keyboardView.setOnKeyListener(this.keyListener);
		this.pageView.setFocusable(true);
		this.pageView.setFocusableInTouchMode(true);
		if (!this.pageView.hasFocus()) this.pageView.requestFocus();

		// Exceptions from the call are swallowed, including one from a null manager, so a failed
		// show leaves the view focused without a keyboard.
		InputMethodManager imm = getInputMethodManager();
		try {
			imm.showSoftInput(this.pageView, 0, null);
		} catch (Exception localException) {
		}
	}

	public final void hideKeyboard() {
		this.host.post(() -> {
			this.hideKeyboardNow();
		});
	}

	private void hideKeyboardNow() {
		this.pageView.setOnKeyListener(null);
		InputMethodManager imm = getInputMethodManager();
		// Hides only when the input method is active for this view, so a keyboard serving another
		// view is left alone.
		if ((imm != null) && (imm.isActive(this.pageView))) {
			try {
				imm.hideSoftInputFromWindow(this.pageView.getWindowToken(), 0);
			} catch (Exception localException) {
			}
		}
	}

	@Override
	public final View getView() {
		return pageView;
	}

	@Override
	public final void showMessage(String mark) {
		this.pageView.searchText(mark);
	}

	/** Enter breaks the line where the caret is, as typed text does. */
	public final void insertNewLine() {
		this.showMessage("\n");
	}

	public final void deleteBackward() {
		this.pageView.deleteText();
	}

	private Runnable hideRunnable;

	@Override
	public final void scheduleHide() {
		// Removing before posting keeps at most one copy queued, however often this is called.
		this.mHandler.removeCallbacks(this.hideRunnable);
		this.mHandler.post(this.hideRunnable);
	}
}
