package com.torvaren.ui.component.notification;

import com.vaadin.flow.component.notification.NotificationVariant;

/**
 * Notification with a warning theme.
 */
public class WarningNotification extends Notification {
	/**
	 * Notification with a default 5 second duration and a warning theme.
	 */
	public WarningNotification(String message, boolean isClosable) {
		// Duration and close button handling come from Notification.
		super(message, NotificationVariant.LUMO_WARNING, isClosable);
	}
	public WarningNotification(String message) {
		// Defaults to not closable, so it disappears only after the 5 seconds.
		this(message, false);
	}

}
