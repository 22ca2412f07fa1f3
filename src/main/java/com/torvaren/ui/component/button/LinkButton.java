/*
 * Button in the inline tertiary theme that shows the text and runs the listener on click.
 */
package com.torvaren.ui.component.button;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.ButtonVariant;

public class LinkButton extends com.vaadin.flow.component.button.Button {

	public LinkButton(String text, ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		// Vaadin's (text, listener) constructor sets the text and registers the listener.
		super(text, listener);
		addThemeVariants(ButtonVariant.LUMO_TERTIARY_INLINE);
	}
}
