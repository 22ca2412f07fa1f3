/*
 * Vaadin checkbox that takes the project's enable, disable and read-only states through Enabable
 * and ReadOnly, with an optional click listener.
 */
package com.torvaren.ui.component;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;

public class Checkbox extends com.vaadin.flow.component.checkbox.Checkbox implements Enabable, ReadOnly {
	public Checkbox(String label) {
		this(label, null);
	}
	
	public Checkbox(String label, ComponentEventListener<ClickEvent<com.vaadin.flow.component.checkbox.Checkbox>> clickListener) {
		super(label);
		// A null listener is skipped, which the one-argument constructor relies on.
		if(clickListener != null) {
			addClickListener(clickListener);
		}
	}

	@Override
	public void disable() {
		super.setEnabled(false);
		// Disabling also hides the required-field indicator.
		setRequiredIndicatorVisible(false);
	}

	@Override
	public void enable() {
		super.setEnabled(true);
		super.setReadOnly(false);
	}
	
	@Override
	public void readonly() {
		super.setReadOnly(true);
		// Tab index -1 takes the read-only checkbox out of keyboard tab order.
		super.setTabIndex(-1);
		super.setRequiredIndicatorVisible(false);
	}
}
