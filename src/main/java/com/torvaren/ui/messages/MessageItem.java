/*
 * One row in the messages popover, showing a message's sender, date and read-only text, with an
 * actions menu and a dot that marks it unread. The menu toggles the read flag, opens a reply
 * dialog or deletes the message. Toggling and deleting go through the owning MessagesPopover,
 * which persists the change and keeps its own item maps in step, while reply only builds a dialog.
 * setStatus is where the dot, the toggle label and the message's own read flag are brought into
 * line.
 */
package com.torvaren.ui.messages;

import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.crud_operations.message.MessageCrudOps;
import com.torvaren.models.Message;
import com.torvaren.models.Org;
import com.torvaren.models.User;
import com.torvaren.ui.component.TextArea;
import com.torvaren.ui.component.button.Button;
import com.torvaren.ui.component.dialog.BaseDialog;
import com.torvaren.ui.component.layout.HorizontalLayout;
import com.torvaren.ui.component.layout.VerticalLayout;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.contextmenu.ContextMenu;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.component.html.H6;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

public class MessageItem extends HorizontalLayout {

	/**
	 * Labels for the toggle entry, which always offers the action opposite to the current state.
	 */
	private static final String READ = "Mark as read";
	private static final String UNREAD = "Mark as unread";

	@Getter
	private final Message message;
	private final MenuItem markAsItem;
	private final MessagesPopover messagesPopover;
	private final NativeLabel status;
	private final MessageCrudOps crudOps;
	private final UserAuthentication userAuth;
	private final Org org;

	public MessageItem(Message message, MessagesPopover messagesPopover, MessageCrudOps crudOps,
			UserAuthentication userAuth, Org org) {

		this.crudOps = crudOps;
		this.userAuth = userAuth;
		this.org = org;
		this.message = message;
		this.messagesPopover = messagesPopover;
		status = new NativeLabel();
		status.setWidth("12px");

		TextArea messageTextArea = new TextArea();
		messageTextArea.setReadOnly(true);
		messageTextArea.setWidthFull();
		messageTextArea.setValue(message.getMessage());

		VerticalLayout vl = new VerticalLayout(new H5(getSender(message)), new H6(getDate(message.getTimestamp())),
				messageTextArea);
		vl.setWidthFull();

		Button actions = new Button(VaadinIcon.ELLIPSIS_DOTS_V.create());
		actions.addThemeVariants(ButtonVariant.LUMO_SMALL);

		ContextMenu menu = new ContextMenu(actions);
		menu.setOpenOnClick(true);
		
		// The label chosen here is overwritten by setStatus below, which applies the same rule.
		markAsItem = menu.addItem(message.isMessageRead() ? UNREAD : READ, click -> {
			handleMarkAsItemClick();
		});
		markAsItem.addComponentAsFirst(createIcon(VaadinIcon.CHECK));
		MenuItem reply = menu.addItem("Reply", click -> {
			handleReply();
		});
		reply.addComponentAsFirst(createIcon(VaadinIcon.ENVELOPE));
		// Messages without a sender are shown as "System" and cannot be answered.
		reply.setEnabled(message.getSender() != null);
		MenuItem delete = menu.addItem("Delete", click -> {
			handleDelete();
		});
		delete.addComponentAsFirst(createIcon(VaadinIcon.TRASH));

		setStatus(message.isMessageRead());

		HorizontalLayout actionsAndStatus = new HorizontalLayout(2, actions, status);
		actionsAndStatus.setAlignItems(Alignment.CENTER);

		add(vl, actionsAndStatus);
		setAlignItems(Alignment.CENTER);
		setSizeFull();
	}

	private String getSender(Message message) {
		return message.getSender() == null ? "System" : message.getSender().getFormattedName(false);
	}

	private String getDate(Instant instant) {
		// The pattern gives an abbreviated month, an unpadded day and a four-digit year joined by
		// dashes, using the server's default time zone rather than the viewer's.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMM-d-yyyy");
		return LocalDateTime.ofInstant(instant, ZoneId.systemDefault()).format(formatter);
	}

	private void handleReply() {
		List<User> recipient = new ArrayList<>();
		// The reply goes only to the original sender, who is also set as the panel's chosen
		// recipient below.
		recipient.add(message.getSender());
		SendMessagePanel panel = new SendMessagePanel(crudOps, userAuth, recipient, org);
		// A fresh message authored by the current user, opened in add mode.
		panel.update(new Message(userAuth.getUser()), BaseDialog.Operation.ADD);
		panel.setRecipient(message.getSender());
		BaseDialog dialog = new BaseDialog("Send Message", panel);
		panel.setDialog(dialog);
		dialog.open();
	}

	private void handleDelete() {
		messagesPopover.deleteMessage(message.getId());
	}

	private void handleMarkAsItemClick() {
		message.setMessageRead(!message.isMessageRead());
		// The popover persists the new flag and moves the message between its unread and all maps
		// before this row's status is refreshed.
		messagesPopover.updateMessage(message);
		setStatus(message.isMessageRead());

	}

	public void setStatus(boolean isRead) {
		// An empty label for read messages and a filled circle for unread ones; the fixed width
		// keeps rows aligned either way.
		status.setText(isRead ? "" : "\u2b24");
		markAsItem.setText(isRead ? UNREAD : READ);
		// Setting the text replaces the menu item's children, so the check icon has to be added
		// again after each change.
		markAsItem.addComponentAsFirst(createIcon(VaadinIcon.CHECK));
		// Writing the flag back keeps the message in step when the popover calls setStatus
		// directly.
		message.setMessageRead(isRead);
	}

	private Icon createIcon(VaadinIcon vaadinIcon) {
		// A new icon is made on each call, since one component instance can only sit in one place.
		Icon icon = vaadinIcon.create();
		icon.getStyle()
			.set("color", "var(--lumo-secondary-text-color)")
			.set("margin-inline-end", "var(--lumo-space-s)")
			.set("padding", "var(--lumo-space-xs)");
		return icon;
	}
}
