/*
 * Delete button in the error theme, labelled "Delete" unless another text is given, that runs the
 * listener on click.
 */
package com.torvaren.ui.component.button;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.ButtonVariant;

public class DeleteButton extends com.vaadin.flow.component.button.Button {

	/**
	 * Fixed serialization id for this serializable component class.
	 */
	private static final long serialVersionUID = 6501713295627738338L;

	public DeleteButton(ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		this("Delete", listener);
	}

	public DeleteButton(String text, ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>> listener) {
		setText(text);
		addThemeVariants(ButtonVariant.LUMO_ERROR);
		addClickListener(listener);
	}
}
