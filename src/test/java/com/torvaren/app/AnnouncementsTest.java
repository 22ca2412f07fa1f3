/*
 * Exercises announcements through the bell button and its popover: who may compose, edit and
 * delete, the order of the list, and the unread badge. Each sign-in goes through openHome on a new
 * mock session. send fills the Announcement text area and clicks Send, and badge reports whether
 * the bell carries its badge span. Some announcements are created behind the UI, through the
 * service or crud operations, to check that open screens react after a client roundtrip.
 */
package com.torvaren.app;

import static com.github.mvysny.kaributesting.v10.LocatorJ._assertNone;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static com.github.mvysny.kaributesting.v10.NotificationsKt.expectNotifications;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.torvaren.api.security.Role;
import com.torvaren.api.services.AnnouncementsService;
import com.torvaren.crud_operations.announcements.AnnouncementCrudOps;
import com.torvaren.models.Announcement;
import com.torvaren.models.Org;
import com.torvaren.models.User;
import com.torvaren.ui.announcements.AnnouncementButton;
import com.torvaren.ui.announcements.AnnouncementItem;
import com.torvaren.ui.announcements.AnnouncementsPopover;
import com.torvaren.ui.component.TextArea;
import com.torvaren.ui.component.combobox.ComboBox;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.VaadinIcon;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AnnouncementsTest extends AppTestBase {

    @Autowired
    private AnnouncementsService announcements;

    /** Signs the user in on a fresh UI and opens home. */
    private void openHome(User user) {
        // Tearing down first ends the previous user's session and clears the security context, so
        // the new login starts clean.
        tearDownVaadin();
        setUpVaadin();
        login(user);
        UI.getCurrent().navigate("home");
    }

    private boolean badge() {
        // _find returns an empty list instead of failing, so a missing badge reads as false.
        return !_find(_get(AnnouncementButton.class), Span.class, spec -> spec.withClasses("button-badge")).isEmpty();
    }

    private void openPopover() {
        _click(_get(_get(AnnouncementButton.class), Button.class));
    }

    private void send(String text) {
        _setValue(_get(TextArea.class, spec -> spec.withLabel("Announcement")), text);
        _click(_get(Button.class, spec -> spec.withText("Send")));
    }

    private Announcement announcement(Org org, String text) {
        Announcement announcement = new Announcement(org);
        announcement.setMessage(text);
        announcements.add(announcement);
        // The stored copy is read back so it carries its id and timestamp. The list is newest
        // first, so the first entry is the one just added.
        return announcements.get(org.getId()).getFirst();
    }

    @Test
    void managerSendsAndMembersViewingTheOrgSeeBadgeWithoutReload() {
        Org org = newOrg("Ann");
        Org other = newOrg("Other");
        User manager = newUser("mgr");
        User member = newUser("member");
        addManager(org, manager);
        addMember(org, member);
        addMember(other, member);
        openHome(manager);
        openPopover();
        _get(NativeLabel.class, spec -> spec.withText("No announcements"));
        // The pencil button in the popover opens the compose form.
        _click(_get(_get(AnnouncementsPopover.class), Button.class, spec -> spec.withIcon(VaadinIcon.PENCIL)));
        // Sending with an empty text must leave a required error on the text area.
        _click(_get(Button.class, spec -> spec.withText("Send")));
        assertEquals("Announcement is required", _get(TextArea.class, spec -> spec.withLabel("Announcement")).getErrorMessage());
        send("First");
        expectNotifications("Announcement successfully sent.");
        _click(_get(_get(AnnouncementsPopover.class), Button.class, spec -> spec.withIcon(VaadinIcon.PENCIL)));
        send("Second");
        // A roundtrip runs the pending UI work before the popover is read again.
        MockVaadin.clientRoundtrip();
        openPopover();
        // Newest first, and each item shows its org's name in an H5.
        assertEquals(List.of("Second", "First"), _find(AnnouncementItem.class).stream().map(item -> item.getAnnouncement().getMessage()).toList());
        assertEquals(2, _find(H5.class, spec -> spec.withText(org.getName())).size());

        // Never signed in before, so both count as new; the bell clears the badge when opened.
        openHome(member);
        assertTrue(badge());
        openPopover();
        assertFalse(badge());
        AnnouncementCrudOps crudOps = ctx.getBean(AnnouncementCrudOps.class);
        // The member also belongs to other, yet an announcement there must leave the badge off,
        // while one for org turns it on.
        crudOps.add(new Announcement(other));
        MockVaadin.clientRoundtrip();
        assertFalse(badge());
        Announcement third = new Announcement(org);
        third.setMessage("Third");
        crudOps.add(third);
        MockVaadin.clientRoundtrip();
        assertTrue(badge());
    }

    @Test
    void onlyAdminsAndTheOrgsManagersSendEditAndDelete() {
        Org org = newOrg("Rules");
        Org managed = newOrg("Managed");
        User member = newUser("member");
        User otherManager = newUser("otherMgr");
        User admin = newUser("admin");
        addMember(org, member);
        addMember(org, otherManager);
        addManager(managed, otherManager);
        addMember(org, admin);
        grantRole(admin, Role.ADMIN);
        Announcement stored = announcement(org, "Hello");

        // A plain member and a manager of a different org both get a read-only view of org: no
        // pencil and no item menu.
        for (User reader : List.of(member, otherManager)) {
            openHome(reader);
            // The Org combo box picks which org's announcements are shown.
            _setValue(_get(ComboBox.class, spec -> spec.withLabel("Org")), org);
            openPopover();
            _assertNone(_get(AnnouncementsPopover.class), Button.class, spec -> spec.withIcon(VaadinIcon.PENCIL));
            assertTrue(MessagesTest.menuCaptions(_get(AnnouncementItem.class)).isEmpty());
        }

        // Admin is not a manager of org but holds the ADMIN role, and that is enough to compose
        // and edit.
        openHome(admin);
        openPopover();
        _get(_get(AnnouncementsPopover.class), Button.class, spec -> spec.withIcon(VaadinIcon.PENCIL));
        MessagesTest.clickMenu(_get(AnnouncementItem.class), "Edit");
        send("Hello again");
        expectNotifications("Announcement successfully updated.");
        Announcement edited = announcements.get(org.getId()).getFirst();
        assertEquals("Hello again", edited.getMessage());
        // Editing moves the timestamp forward.
        assertTrue(edited.getTimestamp().isAfter(stored.getTimestamp()));

        // Deleting the only announcement leaves the empty-state label.
        MessagesTest.clickMenu(_get(AnnouncementItem.class), "Delete");
        expectNotifications("Announcement deleted successfully.");
        assertTrue(announcements.get(org.getId()).isEmpty());
        _get(NativeLabel.class, spec -> spec.withText("No announcements"));
    }

    @Test
    void badgeShowsAnnouncementsNewerThanThePreviousLogin() {
        Org org = newOrg("Since");
        User member = newUser("member");
        addMember(org, member);
        Announcement old = announcement(org, "Old news");
        Instant yesterday = Instant.now().minus(1, ChronoUnit.DAYS);
        // Backdated by SQL: the announcement is two days old and the last login one day old, so it
        // predates the previous login.
        jdbc.update("UPDATE announcements SET timestamp = ? WHERE id = ?", Timestamp.from(yesterday.minus(1, ChronoUnit.DAYS)), old.getId());
        jdbc.update("UPDATE users SET last_login = ? WHERE id = ?", Timestamp.from(yesterday), member.getId());
        openHome(member);
        // No badge, because nothing is newer than the login stored before this sign-in.
        assertFalse(badge());

        // An edit resets the timestamp, so the announcement is new again.
        announcements.edit(old);
        // The edit happened after the sign-in above, which is now the previous login, so the badge
        // returns.
        openHome(member);
        assertTrue(badge());
    }
}
