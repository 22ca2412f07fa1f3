/*
 * Tertiary close button, labelled "Close" by default, that the Escape key always clicks.
 */
package com.torvaren.ui.component.button;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.button.ButtonVariant;

public class CloseButton extends com.vaadin.flow.component.button.Button {

	public CloseButton(ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		this("Close", listener);
	}

	public CloseButton(String text, ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		setText(text);
		addThemeVariants(ButtonVariant.LUMO_TERTIARY);
		// Unlike CancelButton, Escape is bound here without any flag.
		addClickShortcut(Key.ESCAPE);
		addClickListener(listener);
	}

}
