/*
 * Envelope button with an unread badge that opens a modal popover listing the current user's
 * messages under All and Unread tabs, plus actions to compose a message and mark everything read.
 * Messages are fetched from the service only when the button is clicked while hasNewMessage is
 * null or true. They are then kept as MessageItem rows in two insertion-ordered maps keyed by
 * message id. Rows call back into updateMessage and deleteMessage, and each change redraws the
 * selected tab through handleSelectedTab. setOrg and setRecipients must be called before
 * composing.
 */
package com.torvaren.ui.messages;

import com.torvaren.api.services.MessagesService;
import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.crud_operations.message.MessageCrudOps;
import com.torvaren.models.Message;
import com.torvaren.models.Org;
import com.torvaren.models.User;
import com.torvaren.ui.component.dialog.BaseDialog;
import com.torvaren.ui.component.layout.HorizontalLayout;
import com.torvaren.ui.component.layout.VerticalLayout;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.popover.Popover;
import com.vaadin.flow.component.popover.PopoverPosition;
import com.vaadin.flow.component.popover.PopoverVariant;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;
import com.vaadin.flow.component.tabs.TabsVariant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessagesPopover extends Div {

	private final MessagesService service;
	private final UserAuthentication userAuth;
	private final MessageCrudOps crudOps;
	private Org org;
	private List<User> recipients;

	private final MessagesButton messagesButton;
	private final Tabs tabs;
	private final Tab allMessagesTab;
	private final Tab unreadMessagesTab;
	/**
	 * After a load the same row object sits in both maps for each unread message.
	 */
	private final Map<Long, MessageItem> unreadMessageItems;
	private final Map<Long, MessageItem> allMessageItems;
	private final VerticalLayout content;
	private final Popover popover;
	private final Button sendMessageButton;
	// null until messages have been loaded once
	private Boolean hasNewMessage;

	public MessagesPopover(MessagesService service, UserAuthentication userAuth, MessageCrudOps crudOps) {
		this.service = service;
		this.userAuth = userAuth;
		this.crudOps = crudOps;

		unreadMessageItems = new LinkedHashMap<>();
		allMessageItems = new LinkedHashMap<>();

		messagesButton = new MessagesButton(click -> {
			handleMessageButton();
		});
		// Without unread messages the flag stays null rather than false, so the first button click
		// still loads the list.
		hasNewMessage = (service.hasUnreadMessages(userAuth.getUser().getId()) ? true : null);
		if (hasNewMessage != null) {
			// Runs while tabs and popover are still unassigned; handleMessage checks them for
			// null, so here it only shows the badge.
			handleMessage(true);
		}

		popover = new Popover();
		popover.setTarget(messagesButton);
		popover.addThemeVariants(PopoverVariant.ARROW, PopoverVariant.LUMO_NO_PADDING);
		popover.setPosition(PopoverPosition.BOTTOM);
		popover.setModal(true);

		unreadMessagesTab = new Tab("Unread");
		allMessagesTab = new Tab("All");
		tabs = new Tabs(allMessagesTab, unreadMessagesTab);
		tabs.addThemeVariants(TabsVariant.LUMO_SMALL);
		tabs.addSelectedChangeListener(event -> handleSelectedTab(event.getSelectedTab()));
		if (hasNewMessage == null) {
			tabs.setSelectedIndex(0);
		}

		H4 heading = new H4("Messages");
		sendMessageButton = new Button(VaadinIcon.PENCIL.create(), click -> {
			handleSendMessageClick();
		});
		Button markRead = new Button("Mark all read", VaadinIcon.CHECK.create(), click -> {
			handleMarkAllRead();
		});
		markRead.getStyle().set("margin-left", "auto");
		markRead.addThemeVariants(ButtonVariant.LUMO_SMALL);

		HorizontalLayout layout = new HorizontalLayout(10, heading, sendMessageButton, markRead);
		layout.setWidthFull();
		layout.setAlignItems(FlexComponent.Alignment.CENTER);

		content = new VerticalLayout();
		content.setWidthFull();
		VerticalLayout vl = new VerticalLayout(layout, tabs, content);

		popover.add(vl);
		add(messagesButton, popover);

	}

	private void handleSendMessageClick() {
		if (recipients == null || org == null) {
			throw new IllegalStateException("DUM DEV...you forgot to set the recipients and/or org.");
		}
		SendMessagePanel panel = new SendMessagePanel(crudOps, userAuth, recipients, org);
		panel.update(new Message(userAuth.getUser()), BaseDialog.Operation.ADD);
		BaseDialog dialog = new BaseDialog("Send Message", panel);
		panel.setDialog(dialog);
		dialog.open();
	}

	private void handleMarkAllRead() {
		messagesButton.showBadge(false);
		hasNewMessage = false;
		List<Message> markAsRead = new ArrayList<>();
		unreadMessageItems.values().forEach(item -> {
			markAsRead.add(item.getMessage());
			// setStatus(true) on the matching All row also sets the read flag on that row's
			// message, which in these flows is the same object collected above, so the update sent
			// below carries the read state.
			allMessageItems.get(item.getMessage().getId()).setStatus(true);
		});
		// With the unread map cleared, the Unread tab shows its empty label on the redraw.
		unreadMessageItems.clear();
		service.update(markAsRead);
		handleSelectedTab(tabs.getSelectedTab());
	}

	private void handleSelectedTab(Tab tab) {
		// Items are detached and re-added on every redraw, since a component can have only one
		// parent.
		content.removeAll();

		if (tab.equals(allMessagesTab)) {
			if (allMessageItems.isEmpty()) {
				content.add(new VerticalLayout(new NativeLabel("No messages")));
			} else {
				allMessageItems.values().forEach(item -> {
					content.add(item);
				});
			}
		} else if (tab.equals(unreadMessagesTab)) {
			if (unreadMessageItems.isEmpty()) {
				content.add(new VerticalLayout(new NativeLabel("No unread messages")));
			} else {
				unreadMessageItems.values().forEach(item -> {
					content.add(item);
				});
			}
			// Viewing the Unread tab clears the badge and sets hasNewMessage to false, so the next
			// button click reuses the cached rows.
			handleMessage(false);
		}
	}

	private void handleMessageButton() {
		if (hasNewMessage == null || hasNewMessage) {
			// allMessageItems is not cleared; a reloaded message replaces the row under its id.
			unreadMessageItems.clear();
			List<Message> receivedMessages = service.getMessages(userAuth.getUser().getId());
			receivedMessages.forEach(message -> {
				MessageItem mi = new MessageItem(message, this, crudOps, userAuth, org);
				if (!message.isMessageRead()) {
					unreadMessageItems.put(message.getId(), mi);
				}
				allMessageItems.put(message.getId(), mi);
			});
			// Later clicks only redisplay the cached rows until handleMessage(true) marks new
			// messages.
			hasNewMessage = false;
		}
		handleSelectedTab(tabs.getSelectedTab());
	}

	public void updateMessage(Message message) {
		service.update(List.of(message));
		long id = message.getId();
		if (message.isMessageRead()) {
			unreadMessageItems.remove(id);
		} else {
			// A new row is built for the unread map, wrapping the same message as the All row.
			unreadMessageItems.put(id, new MessageItem(message, this, crudOps, userAuth, org));
		}
		// The id must already be in allMessageItems; setStatus there updates that row's dot and
		// label.
		allMessageItems.get(id).setStatus(message.isMessageRead());
		handleSelectedTab(tabs.getSelectedTab());
	}

	public void deleteMessage(long messageId) {
		service.delete(messageId);
		unreadMessageItems.remove(messageId);
		allMessageItems.remove(messageId);
		// The badge is cleared once the last unread message is gone.
		if (unreadMessageItems.isEmpty()) {
			handleMessage(false);
		}
		handleSelectedTab(tabs.getSelectedTab());
	}

	public void handleMessage(boolean newMessage) {
		hasNewMessage = newMessage;
		messagesButton.showBadge(newMessage);
		// tabs and popover are null when this runs from the constructor; with an open popover,
		// handleMessage(true) sets the flag to true, so handleMessageButton refetches at once.
		if (tabs != null && newMessage) {
			if (popover != null && popover.isOpened()) {
				handleMessageButton();
			}
		}
	}

	/**
	 * To set the organization to which the message is sent
	 * 
	 * @param org
	 */
	public void setOrg(Org org) {
		this.org = org;
		// Both setters toggle the same button, so whichever runs last decides whether composing is
		// enabled.
		sendMessageButton.setEnabled(org != null);
	}

	/**
	 * To set the list of recipient to receive the message if any
	 * 
	 * @param recipients
	 */
	public void setRecipients(List<User> recipients) {
		this.recipients = recipients;
		// recipients must not be null; an empty list disables composing.
		sendMessageButton.setEnabled(!recipients.isEmpty());
	}
}
