/*
 * Icon button in a Div container, with a badge span beside it that stays hidden until
 * showBadge(true). Subclasses supply the icon and the click listener through this constructor.
 */
package com.torvaren.ui.component.button;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;

public abstract class BadgedButton extends Div {

	private final Span badge;

	public BadgedButton(Icon icon, ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		com.vaadin.flow.component.button.Button button = new com.vaadin.flow.component.button.Button(icon);
		// The icon theme styles a button that has an icon and no text.
		button.addThemeName("icon");
		button.addClickListener(listener);

		this.badge = new Span();
		badge.addClassName("button-badge");
		// Hidden at first, so the badge only appears after showBadge(true).
		badge.setVisible(false);

		// Class names are hooks for stylesheet rules for the container and the badge.
		addClassName("badged-button-container");
		add(button, badge);
	}
	
	public void showBadge(boolean show) {
		badge.setVisible(show);
	}
}
