/*
 * Tertiary-styled cancel button with the label "Cancel" by default, where Escape can be bound as a
 * click shortcut.
 */
package com.torvaren.ui.component.button;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.button.ButtonVariant;

public class CancelButton extends com.vaadin.flow.component.button.Button {
	
	public CancelButton(String text, ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		this(text, listener, false);
	}
	
	public CancelButton(ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		this("Cancel", listener, false);
	}
	
	public CancelButton(ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener, boolean clickShortcut) {
		this("Cancel", listener, clickShortcut);
	}

	/**
	 * Every other constructor ends here. The shortcut stays unbound unless clickShortcut is true,
	 * as the two-argument constructors pass false.
	 */
	public CancelButton(String text, ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener, boolean clickShortcut) {
		setText(text);
		addThemeVariants(ButtonVariant.LUMO_TERTIARY);
		addClickListener(listener);
		if(clickShortcut) {
			// With the shortcut, pressing Escape clicks the button and runs the listener.
			addClickShortcut(Key.ESCAPE);
		}
	}
}
