package com.torvaren.ui.component.button;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.theme.lumo.LumoIcon;

/**
 * Small icon-only button with the Lumo search icon that runs the given listener on click.
 */
public class GridViewButton extends com.vaadin.flow.component.button.Button {

	public GridViewButton(ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		addClickListener(listener);
		// No text is set, so the icon is the only content.
		setIcon(LumoIcon.SEARCH.create());
		addThemeVariants(ButtonVariant.LUMO_SMALL);
	}
}
