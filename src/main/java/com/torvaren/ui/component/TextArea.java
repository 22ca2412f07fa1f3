/*
 * Vaadin text area that takes the project's enable, disable and read-only states.
 */
package com.torvaren.ui.component;

public class TextArea extends com.vaadin.flow.component.textfield.TextArea implements Enabable, ReadOnly {

	public TextArea() {
		// A null label is passed on, giving an area with no label.
		this(null);
	}
		
	public TextArea(String label) {
		super(label);
	}

	@Override
	public void enable() {
		super.setEnabled(true);
		super.setReadOnly(false);
		// Undoes the tab index that readonly() set.
		super.setTabIndex(0);
	}

	@Override
	public void disable() {
		super.setEnabled(false);
		super.setRequiredIndicatorVisible(false);
	}

	@Override
	public void readonly() {
		super.setReadOnly(true);
		// Tab index -1 keeps the read-only area out of keyboard tab order.
		super.setTabIndex(-1);
		super.setRequiredIndicatorVisible(false);
	}

}
