/*
 * Project button with constructors for text, icon or both. Text buttons with a listener get the
 * contrast theme. Icon buttons with a listener get the small theme.
 */
package com.torvaren.ui.component.button;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;

public class Button extends com.vaadin.flow.component.button.Button {

	public Button(String text, ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		super();
		setText(text);
		addThemeVariants(ButtonVariant.LUMO_CONTRAST);
		// A null listener is skipped, so the button can be built first and wired later.
		if(listener != null) {
			addClickListener(listener);
		}
	}

	public Button(String text, ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener, ButtonVariant buttonVariant) {
		this(text, listener);
		// The extra variant is added on top of contrast, not in place of it.
		addThemeVariants(buttonVariant);
	}
	
	/**
	 * Adds no listener and no theme variant.
	 */
	public Button(String text, VaadinIcon icon) {
		super();
		setText(text);
		setIcon(icon.create());
	}
	
	public Button(Icon icon, ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		super(icon);
		addClickListener(listener);
		addThemeVariants(ButtonVariant.LUMO_SMALL);
	}
	
	public Button(Icon icon) {
		super(icon);
	}
}
