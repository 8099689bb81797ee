/*
 * Tracks whether TalkBack spoken feedback is on and keeps the page view's content description in
 * step with the current page. updateAccessibility must run to set the enabled flag. Each time the
 * page index changes, setPageIndex starts a background thread running DescriptionUpdater. That
 * runnable posts the finished text back through mHandler, which is bound to the main looper, so
 * the view is only touched on the UI thread. The package-private fields are read by those two
 * runnables.
 */
package com.quaviza.synedor.editor;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.quaviza.synedor.document.DocumentView;

import java.util.List;

public final class AccessibilityHelper {
	Handler mHandler;
	View pageView;
	DocumentView pageProvider;
    private Context mContext;
	private boolean accessibilityEnabled = false;
	/**
	 * -1 means no page yet, so the first setPageIndex call with any valid index counts as a
	 * change.
	 */
	int pageIndex = -1;

	public AccessibilityHelper(Context context, View pv, DocumentView vp) {
		this.mContext = context;
		this.pageView = pv;
		this.pageProvider = vp;

		this.mHandler = new Handler(Looper.getMainLooper());
	}

	public final void updateAccessibility() {
		boolean enabled = false;
		if (Build.VERSION.SDK_INT >= 14
				&& isTalkBackSetUp(this.mContext)) {
			enabled = true;
		}

		if (Build.VERSION.SDK_INT >= 16 && enabled) {
			pageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			accessibilityEnabled = true;
		} else {
			accessibilityEnabled = false;
		}
	}

	public final boolean isAccessibilityEnabled() {
		return accessibilityEnabled;
	}

	public final void setPageIndex(int index) {
		boolean pageChanged = (this.pageIndex != index);
		this.pageIndex = index;

		if (pageChanged) {
			//update desc
			{

				Runnable r = new DescriptionUpdater(this);
				Thread pt = new Thread(r, "getPageDescription");
				pt.start();
			}

		}
	}

	/**
	 * Returns true when an enabled spoken-feedback service's settings activity name contains the
	 * TalkBack preferences class; any exception from the lookup is printed and treated as false.
	 */
	private boolean isTalkBackSetUp(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= 14) {
				AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
				List<AccessibilityServiceInfo> services = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
				for (AccessibilityServiceInfo service : services) {
					String name = service.getSettingsActivityName();
					if (!TextUtils.isEmpty(name)) {
						if (name.contains("talkback.TalkBackPreferencesActivity")) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
