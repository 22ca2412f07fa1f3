package com.torvaren.ui.component;

/**
 * Implemented by components that can be put into a read-only state.
 */
public interface ReadOnly {
	
	void readonly();
}
