package com.torvaren.ui.component.notification;

import com.vaadin.flow.component.notification.NotificationVariant;

/**
 * Notification with a error theme.
 */
public class ErrorNotification extends Notification {
	/**
	 * Notification with a default 5 second duration and a error theme.
	 */
	public ErrorNotification(String message, boolean isClosable) {
		// Duration and close button handling come from Notification.
		super(message, NotificationVariant.LUMO_ERROR, isClosable);
	}
	public ErrorNotification(String message) {
		// Defaults to not closable, so it disappears only after the 5 seconds.
		this(message, false);
	}

}
