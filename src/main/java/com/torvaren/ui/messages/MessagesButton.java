/*
 * Badged envelope button that passes its clicks to the given listener; MessagesPopover uses it as
 * its trigger and unread badge.
 */
package com.torvaren.ui.messages;

import com.torvaren.ui.component.button.BadgedButton;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.icon.VaadinIcon;

public class MessagesButton extends BadgedButton {

	public MessagesButton(ComponentEventListener<ClickEvent<Button>> listener) {
		super(VaadinIcon.ENVELOPE.create(), listener);
	}
}
