/*
 * Callback that receives one layout block at a time, as forEachItem applies it.
 */
package com.quaviza.synedor.document;

import com.quaviza.synedor.layout2.Block;

public interface ElementAction {
	void doAction(Block block);
}
