/*
 * Change tracker for a wrapper node, holding the next wrapper in its chain and the position saved
 * when linking.
 */
package com.quaviza.synedor.layout;

import com.quaviza.edit.history.ChangeTracker;

public final class WrapperState
	extends ChangeTracker
{

	public int savedPosA = -1;
	public int savedPosB = -1;
	public int savedLimit = -1;
	public int savedIndex = -1;
	private WrapperNode owner = null;
	public WrapperNode target = null;
	
	
	
	public WrapperState(WrapperNode wn)
	{
		super();		
		owner = wn;
	}
	
	
}
