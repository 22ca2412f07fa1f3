/*
 * Builds a themed Vaadin notification that the error, success and warning subclasses reuse by
 * passing their theme; a closable one shows the message beside a cross button that closes it,
 * otherwise the message is plain text.
 */
package com.torvaren.ui.component.notification;

import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

/**
 * Template notification object for styling.
 */
public class Notification extends com.vaadin.flow.component.notification.Notification {

	public Notification(String message, NotificationVariant theme, boolean isClosable) {

		if(isClosable){
			Button closeButton = new Button(new Icon("lumo", "cross"));
			closeButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY_INLINE);
			closeButton.setAriaLabel("Close");
			closeButton.addClickListener(event ->
					close()
			);

			HorizontalLayout layout = new HorizontalLayout(
					new Div(new Text(message)),
					closeButton
			);
			// Centres the text vertically against the button.
			layout.setAlignItems(FlexComponent.Alignment.CENTER);

			add(layout);
		} else {
			setText(message);
		}

		// Set after either branch, so closable notifications still disappear on their own after
		// 5000 ms.
		setDuration(5000);
		addThemeVariants(theme);
	}
}
