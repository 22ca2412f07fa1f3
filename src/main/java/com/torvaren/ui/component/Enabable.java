/*
 * Implemented by components that switch between enabled and disabled states.
 */
package com.torvaren.ui.component;

public interface Enabable {

	void disable();
	
	void enable();
}
