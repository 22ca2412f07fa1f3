/*
 * Covers messaging from the header button: the unread badge, the compose panel for one recipient
 * or several with required-field checks, and the popover's All and Unread tabs with per-item
 * actions. It also checks delivery of a new message to a layout that is already open. The tests
 * drive the UI with Karibu and check stored results through MessagesService. Helpers open the
 * popover and compose panel, switch tabs, and fire the context-menu open event so an item's action
 * menu can be read and clicked.
 */
package com.torvaren.app;

import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static com.github.mvysny.kaributesting.v10.NotificationsKt.expectNotifications;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.BasicUtilsKt;
import com.github.mvysny.kaributesting.v10.ContextMenuKt;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.torvaren.api.services.MessagesService;
import com.torvaren.crud_operations.message.MessageCrudOps;
import com.torvaren.models.Message;
import com.torvaren.models.Org;
import com.torvaren.models.User;
import com.torvaren.ui.component.TextArea;
import com.torvaren.ui.component.combobox.ComboBox;
import com.torvaren.ui.messages.MessageItem;
import com.torvaren.ui.messages.MessagesButton;
import com.torvaren.ui.messages.MessagesPopover;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.combobox.MultiSelectComboBox;
import com.vaadin.flow.component.contextmenu.ContextMenu;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;

import elemental.json.Json;
import elemental.json.JsonObject;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class MessagesTest extends AppTestBase {

    @Autowired
    private MessagesService messages;

    private void openHome(User user) {
        login(user);
        UI.getCurrent().navigate("home");
    }

    private boolean badge() {
        // The badge is a Span with class button-badge inside the messages button; any match counts
        // as shown.
        return !_find(_get(MessagesButton.class), Span.class, spec -> spec.withClasses("button-badge")).isEmpty();
    }

    private void openPopover() {
        _click(_get(_get(MessagesButton.class), Button.class));
    }

    /**
     * Assumes exactly one Message text area and one Send button are present, which holds once the
     * compose panel is open.
     */
    private void send(String text) {
        _setValue(_get(TextArea.class, spec -> spec.withLabel("Message")), text);
        _click(_get(Button.class, spec -> spec.withText("Send")));
    }

    private void openSendPanel() {
        openPopover();
        _click(_get(_get(MessagesPopover.class), Button.class, spec -> spec.withIcon(VaadinIcon.PENCIL)));
    }

    private void selectTab(String text) {
        // Selects the tab whose label matches exactly; _get fails if no tab or several tabs match.
        _get(Tabs.class).setSelectedTab(_get(Tab.class, spec -> spec.withPredicate(tab -> text.equals(tab.getLabel()))));
    }

    /** Opens an item's actions menu as the browser does and gives its captions. */
    static List<String> menuCaptions(Component item) {
        // Fires the same DOM event a browser sends when the menu opens, with an empty event.detail
        // object as its payload. This gives the menu attached to this item's button the chance to
        // fill its items before they are read. Captions are then collected from every ContextMenu
        // whose target is that button.
        Button actions = _get(item, Button.class);
        JsonObject data = Json.createObject();
        data.put("event.detail", Json.createObject());
        BasicUtilsKt._fireDomEvent(actions, "vaadin-context-menu-before-open", data);
        return _find(ContextMenu.class, spec -> spec.withPredicate(menu -> menu.getTarget() == actions)).stream()
                .flatMap(menu -> menu.getItems().stream()).map(MenuItem::getText).toList();
    }

    static void clickMenu(Component item, String caption) {
        // Reading the captions first fires the open event, so the menu is filled before the click;
        // it also fails early if the caption is missing.
        assertTrue(menuCaptions(item).contains(caption));
        Button actions = _get(item, Button.class);
        ContextMenuKt._clickItemWithCaption(_get(ContextMenu.class, spec -> spec.withPredicate(menu -> menu.getTarget() == actions)), caption);
    }

    /**
     * Builds an unsaved message; a null sender is accepted and is how the tests make a system
     * message.
     */
    private static Message message(User sender, User recipient, String text) {
        Message message = new Message(sender);
        message.setRecipient(recipient);
        message.setMessage(text);
        return message;
    }

    @Test
    void memberSendsToOneAndSignedInRecipientSeesBadgeWithoutReload() {
        Org org = newOrg("Msg");
        User alice = newUser("alice");
        User bob = newUser("bob");
        addMember(org, alice);
        addMember(org, bob);
        openHome(bob);
        assertFalse(badge());

        openSendPanel();
        // An empty send marks both fields with their required messages and stores nothing for
        // Alice.
        _click(_get(Button.class, spec -> spec.withText("Send")));
        assertEquals("Recipient is required", _get(ComboBox.class, spec -> spec.withLabel("Recipient")).getErrorMessage());
        assertEquals("Message is required", _get(TextArea.class, spec -> spec.withLabel("Message")).getErrorMessage());
        assertTrue(messages.getMessages(alice.getId()).isEmpty());

        _setValue(_get(ComboBox.class, spec -> spec.withLabel("Recipient")), alice);
        send("Hello Alice");
        expectNotifications("Message successfully sent.");
        // Alice's first message is the one Bob just sent, with Bob as sender and a timestamp
        // filled in.
        Message stored = messages.getMessages(alice.getId()).getFirst();
        assertEquals(bob, stored.getSender());
        assertNotNull(stored.getTimestamp());

        // What Alice's panel stores for Bob reaches Bob's open layout, and Bob's own send did not.
        MockVaadin.clientRoundtrip();
        assertFalse(badge());
        // The message is added through the MessageCrudOps bean rather than MessagesService; only
        // that path is expected to reach Bob's open layout. It shows up after the next client
        // roundtrip runs the pending UI work.
        ctx.getBean(MessageCrudOps.class).add(message(alice, bob, "Hi Bob"));
        MockVaadin.clientRoundtrip();
        assertTrue(badge());
    }

    @Test
    void adminOrManagerSendsOneMessagePerRecipient() {
        Org org = newOrg("Multi");
        User manager = newUser("mgr");
        User first = newUser("first");
        User second = newUser("second");
        addManager(org, manager);
        addMember(org, first);
        addMember(org, second);
        openHome(manager);
        openSendPanel();
        @SuppressWarnings("unchecked")
        MultiSelectComboBox<User> recipients = _get(MultiSelectComboBox.class);

        // The manager's picker is a MultiSelectComboBox; sending with no recipients marks it
        // invalid and stores nothing.
        _click(_get(Button.class, spec -> spec.withText("Send")));
        assertTrue(recipients.isInvalid());
        assertEquals("Message is required", _get(TextArea.class, spec -> spec.withLabel("Message")).getErrorMessage());
        assertTrue(messages.getMessages(first.getId()).isEmpty());

        // Two recipients give one stored copy each, so each user's inbox starts with "To both".
        _setValue(recipients, Set.of(first, second));
        send("To both");
        expectNotifications("Message successfully sent.");
        assertEquals("To both", messages.getMessages(first.getId()).getFirst().getMessage());
        assertEquals("To both", messages.getMessages(second.getId()).getFirst().getMessage());
    }

    @Test
    void popoverShowsUnreadAndMarksRepliesAndDeletes() {
        Org org = newOrg("Box");
        User alice = newUser("alice");
        User bob = newUser("bob");
        addMember(org, alice);
        addMember(org, bob);
        // Bob starts with two unread messages: a system one with no sender, shown under the
        // heading "System", and one from Alice.
        messages.add(message(null, bob, "From the system"));
        messages.add(message(alice, bob, "From Alice"));
        openHome(bob);
        assertTrue(badge());

        openPopover();
        assertEquals(2, _find(MessageItem.class).size());
        _get(H5.class, spec -> spec.withText("System"));
        selectTab("Unread");
        // Showing the Unread tab clears the badge, even though both messages are still unread at
        // this point.
        assertFalse(badge());
        MessageItem fromAlice = _get(MessageItem.class, spec -> spec.withPredicate(item -> item.getMessage().getSender() != null));
        // On the Unread tab, marking Alice's message read removes it from the list, leaving 1
        // item, which is then the system message.
        clickMenu(fromAlice, "Mark as read");
        assertEquals(1, _find(MessageItem.class).size());
        clickMenu(_get(MessageItem.class), "Mark as read");
        _get(NativeLabel.class, spec -> spec.withText("No unread messages"));
        selectTab("All");
        // Back on All, Alice's message can be marked unread again, and "Mark all read" then leaves
        // no unread message.
        clickMenu(fromAlice, "Mark as unread");
        assertTrue(messages.hasUnreadMessages(bob.getId()));
        _click(_get(Button.class, spec -> spec.withText("Mark all read")));
        assertFalse(messages.hasUnreadMessages(bob.getId()));

        // Reply opens the compose panel with Alice preselected as the recipient.
        clickMenu(fromAlice, "Reply");
        assertEquals(alice, _get(ComboBox.class, spec -> spec.withLabel("Recipient")).getValue());
        send("Thanks");
        assertEquals("Thanks", messages.getMessages(alice.getId()).getFirst().getMessage());

        clickMenu(fromAlice, "Delete");
        // Deleting removes only Alice's message, both from storage and from the shown list.
        assertEquals(List.of("From the system"), messages.getMessages(bob.getId()).stream().map(Message::getMessage).toList());
        assertEquals(1, _find(MessageItem.class).size());
    }
}
