/*
 * Holds selection menu state and packs it into a Bundle for the UI: the edit-menu and
 * single-cursor flags, the integer bounds, and then either the selected text with an edit flag or
 * a menu flag for type 2.
 */
package com.quaviza.synedor.selection2;

import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;

public final class SelectionMenu {
	public int menuType;
	public boolean editMenuVisible = false;
	public boolean hasCursor = false;
	public boolean inEdit = false;
	public boolean canCopy = false;
	public RectF bounds;
	public String selectedText;
	private boolean flagged = false;
	
	public final Bundle getBundle(){
		Bundle data = new Bundle();
		if(this.editMenuVisible){
			data.putBoolean("isEditMenu", true);
			// For type 3 the stored rect itself is narrowed to 1 unit wide before its bounds are
			// written.
			if(menuType == 3){
		   		if(bounds != null)
		   			bounds.right = bounds.left + 1;
		   		data.putBoolean("isSingleCursor", true);
			}
		}
		
		// The int casts drop the fraction toward zero, so 10.7 becomes 10.
		data.putInt("left", (int)bounds.left);
		data.putInt("top", (int)bounds.top);
		data.putInt("right", (int)bounds.right);
		data.putInt("bottom", (int)bounds.bottom);

		if(menuType != 2){
			if(selectedText != null){
				if(!TextUtils.isEmpty(selectedText))
					data.putString("selectContent", selectedText);
			}
			data.putBoolean("supportedit", true);
		}else{
			data.putInt("menuFlag", 1 << 16);
		}
		
		return data;
	}
}
