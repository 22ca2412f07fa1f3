package com.torvaren.ui.component.button;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.icon.VaadinIcon;

/**
 * Small icon-only button with a vertical ellipsis-dots icon that runs the given listener on click.
 */
public class GridEditButton extends com.vaadin.flow.component.button.Button {

	public GridEditButton(ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		addClickListener(listener);
		setIcon(VaadinIcon.ELLIPSIS_DOTS_V.create());
		addThemeVariants(ButtonVariant.LUMO_SMALL);
	}
}
