package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;

import java.util.List;

/**
 * One branch of a layout choose element: dgm:if, with its condition (func, arg, op, val), or
 * dgm:else, taken when no if beside it is. Its alg, constrLst and shape children are keyed by
 * name; layout nodes and nested choose elements are in childList.
 */
public final class ChooseBranch extends StyleMap {

	public boolean isDefault = false;

	public ChooseBranch(boolean isElse) {
		this.isDefault = isElse;
	}

	public final boolean isEnabled() {
		return !isDefault && getAttribute("func") != null && getAttribute("op") != null;
	}

	/**
	 * Whether the branch is taken for the point at the given position (0-based) among its
	 * siblings. Only the first branch of its choose that holds is taken, and an else holds always.
	 * The choose is found through dgm_parent, which ChooseParser sets.
	 */
	public final boolean evaluate(int index) {
		StyleMap choose = getChild("dgm_parent");
		if (choose != null && choose.childList != null) {
			for (StyleMap branch : (List<StyleMap>) choose.childList) {
				if (branch == this) {
					break;
				}
				if (branch instanceof ChooseBranch && ((ChooseBranch)branch).evaluate(index)) {
					return false;
				}
			}
		}
		if (isDefault) {
			return true;
		}
		// The direction is the one the walk recorded on the enclosing layout node as pt_dir.
		StyleMap layoutNode = choose != null ? choose.getChild("dgm_parent") : null;
		String dir = layoutNode != null ? layoutNode.getAttribute("pt_dir") : null;
		return test(dir != null ? dir : "norm", index);
	}

	/**
	 * Tests the condition. The functions known here are var (only the dir variable), pos, posEven
	 * and posOdd; any other function, or a condition without one, is false.
	 */
	private boolean test(String dir, int index) {
		if (!isEnabled()) {
			return false;
		}
		String func = getAttribute("func");
		String op = getAttribute("op");
		String val = getAttribute("val");
		if ("var".equals(func)) {
			if (!"dir".equals(getAttribute("arg"))) {
				return false;
			}
			if ("equ".equals(op)) {
				return dir.equals(val);
			}
			if ("neq".equals(op)) {
				return !dir.equals(val);
			}
			return false;
		}
		double value;
		if ("pos".equals(func)) {
			value = index + 1;
		} else if ("posEven".equals(func)) {
			value = (index + 1) % 2 == 0 ? 1 : 0;
		} else if ("posOdd".equals(func)) {
			value = (index + 1) % 2 != 0 ? 1 : 0;
		} else {
			return false;
		}
		double expected;
		try {
			expected = Double.parseDouble(val);
		} catch (Exception e) {
			return false;
		}
		if ("equ".equals(op)) {
			return value == expected;
		} else if ("neq".equals(op)) {
			return value != expected;
		} else if ("gt".equals(op)) {
			return value > expected;
		} else if ("lt".equals(op)) {
			return value < expected;
		} else if ("gte".equals(op)) {
			return value >= expected;
		} else if ("lte".equals(op)) {
			return value <= expected;
		}
		return false;
	}

	/**
	 * The branch of a choose element taken for a point with direction ptDir, at position 0: its
	 * first if that holds, else its else. Null when no branch is taken.
	 */
	public static ChooseBranch select(StyleMap choose, String ptDir) {
		if (choose == null || choose.childList == null) {
			return null;
		}
		for (StyleMap branch : (List<StyleMap>) choose.childList) {
			if (branch instanceof ChooseBranch && (((ChooseBranch)branch).isDefault || ((ChooseBranch)branch).test(ptDir != null ? ptDir : "norm", 0))) {
				return (ChooseBranch)branch;
			}
		}
		return null;
	}

	/**
	 * The child of this branch stored under name or, failing that, the one in the branch taken of
	 * a nested choose.
	 */
	public final StyleMap findChild(String ptDir, String name) {
		StyleMap found = getChild(name);
		if (found != null || childList == null) {
			return found;
		}
		for (StyleMap child : (List<StyleMap>) childList) {
			if (child != null && "choose".equals(child.name)) {
				ChooseBranch branch = select(child, ptDir);
				if (branch != null) {
					found = branch.findChild(ptDir, name);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	public final void collectInto(List list) {
		StyleMap constrLst = getChild("constrLst");
		if (constrLst == null || constrLst.childList == null) {
			return;
		}
		for (StyleMap cc : (List<StyleMap>) constrLst.childList) {
			if (cc != null && !ConstraintLayout2.isDisabled(cc)) {
				list.add(new ConstraintLayout2(cc));
			}
		}
	}
}
