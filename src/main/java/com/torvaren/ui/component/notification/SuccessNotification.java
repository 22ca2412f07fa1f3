package com.torvaren.ui.component.notification;

import com.vaadin.flow.component.notification.NotificationVariant;

/**
 * Notification with a success theme.
 */
public class SuccessNotification extends Notification {
	/**
	 * Notification with a default 5 second duration and a success theme.
	 */
	public SuccessNotification(String message, boolean isClosable) {
		// Duration and close button handling come from Notification.
		super(message, NotificationVariant.LUMO_SUCCESS, isClosable);
	}
	public SuccessNotification(String message) {
		// Defaults to not closable, so it disappears only after the 5 seconds.
		this(message, false);
	}

}
