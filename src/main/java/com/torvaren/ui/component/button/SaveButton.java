/*
 * Primary-themed save button, labelled "Save" by default, where Enter can be bound as a click
 * shortcut.
 */
package com.torvaren.ui.component.button;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.button.ButtonVariant;

public class SaveButton extends com.vaadin.flow.component.button.Button {

	public SaveButton(String text, ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener, ButtonVariant buttonVariant) {
		// The given variant is added after the primary theme, not instead of it. No shortcut is
		// bound.
		this(text, listener, false);
		addThemeVariants(buttonVariant);
	}
	
	public SaveButton(String text, ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		this(text, listener, false);
	}
	
	public SaveButton(ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener, boolean clickShortcut) {
		this("Save", listener, clickShortcut);
	}
	
	/**
	 * Every other constructor ends here, where the primary theme and the listener are set.
	 */
	public SaveButton(String text, ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener, boolean clickShortcut) {
		setText(text);
		addThemeVariants(ButtonVariant.LUMO_PRIMARY);
		addClickListener(listener);
		if(clickShortcut) {
			// With the shortcut, pressing Enter clicks the button and runs the listener.
			addClickShortcut(Key.ENTER);
		}
	}
}
