/*
 * Checks the main layout shown at "home" for several users. It covers the header and drawer
 * contents, the Admin section shown only to admins, and the org chooser's entries. It also shows
 * how the chosen org decides the recipient picker in the compose panel, what is disabled when the
 * user has no org, and how the chooser is cleared after its org is deleted from another thread.
 * Helpers log in and navigate, find the chooser by its "Org" label, and open the compose panel by
 * clicking the messages button and then the pencil button inside the popover.
 */
package com.torvaren.app;

import static com.github.mvysny.kaributesting.v10.LocatorJ._assertDisabled;
import static com.github.mvysny.kaributesting.v10.LocatorJ._assertNone;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.github.mvysny.kaributesting.v10.ComboBoxKt;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.torvaren.api.security.Role;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.models.Org;
import com.torvaren.models.User;
import com.torvaren.ui.announcements.AnnouncementsPopover;
import com.torvaren.ui.component.combobox.ComboBox;
import com.torvaren.ui.messages.MessagesButton;
import com.torvaren.ui.messages.MessagesPopover;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.accordion.AccordionPanel;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.combobox.MultiSelectComboBox;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.sidenav.SideNavItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class MainLayoutTest extends AppTestBase {

    private void openHome(User user) {
        login(user);
        UI.getCurrent().navigate("home");
    }

    /**
     * The lookup uses the raw ComboBox class, hence the unchecked cast; _get fails unless exactly
     * one box is labelled Org.
     */
    @SuppressWarnings("unchecked")
    private ComboBox<Org> orgChooser() {
        return _get(ComboBox.class, spec -> spec.withLabel("Org"));
    }

    /**
     * The inner _get calls narrow the search to the messages button and then to the popover. The
     * second click only works after the first has opened the popover.
     */
    private void openSendPanel() {
        _click(_get(_get(MessagesButton.class), Button.class));
        _click(_get(_get(MessagesPopover.class), Button.class, spec -> spec.withIcon(VaadinIcon.PENCIL)));
    }

    @Test
    void homeShowsHeaderAndDrawerWithAdminSectionForAdminsOnly() {
        User admin = newUser("admin");
        grantRole(admin, Role.ADMIN);
        openHome(admin);
        _get(MessagesPopover.class);
        _get(AnnouncementsPopover.class);
        // The header name joins the first name passed to newUser with the surname Tester, and the
        // email label shows the account's address.
        _get(H4.class, spec -> spec.withText("admin Tester"));
        _get(NativeLabel.class, spec -> spec.withText(admin.getEmail()));
        _get(H3.class, spec -> spec.withText("Torvaren"));
        _get(SideNavItem.class, spec -> spec.withPredicate(item -> "Home".equals(item.getLabel())));
        _get(AccordionPanel.class, spec -> spec.withPredicate(panel -> "Org".equals(panel.getSummaryText())));
        _get(AccordionPanel.class, spec -> spec.withPredicate(panel -> "Admin".equals(panel.getSummaryText())));
        _get(NativeLabel.class, spec -> spec.withText("App Version"));
        _get(NativeLabel.class, spec -> spec.withText("1.0.0"));

        // Resetting the mocked Vaadin environment gives the member a fresh UI and session, so no
        // component built for the admin can satisfy the check below.
        tearDownVaadin();
        setUpVaadin();
        openHome(newUser("member"));
        _assertNone(AccordionPanel.class, spec -> spec.withPredicate(panel -> "Admin".equals(panel.getSummaryText())));
    }

    @Test
    void chooserListsMemberAndManagedOrgsAndSetsTheRecipients() {
        Org managed = newOrg("Alpha");
        Org joined = newOrg("Beta");
        User user = newUser("chooser");
        User alphaMember = newUser("alphaMember");
        User betaMember = newUser("betaMember");
        addManager(managed, user);
        addMember(managed, alphaMember);
        addMember(joined, user);
        addMember(joined, betaMember);
        openHome(user);

        // The managed org is listed before the joined one and is preselected.
        assertEquals(List.of(managed, joined), ComboBoxKt.getSuggestionItems(orgChooser()));
        assertEquals(managed, orgChooser().getValue());
        // The manager of the chosen org picks several of its members.
        openSendPanel();
        // As manager of Alpha the user gets a multi-select box, and it offers only alphaMember:
        // the sender is left out.
        assertEquals(List.of(alphaMember), _get(MultiSelectComboBox.class).getListDataView().getItems().toList());

        // Switching to Beta, where the user is a plain member, changes the compose panel to a
        // single Recipient box.
        _setValue(orgChooser(), joined);
        // A plain member picks one; the sender is not among the choices.
        openSendPanel();
        assertEquals(List.of(betaMember), ComboBoxKt.getSuggestionItems(_get(ComboBox.class, spec -> spec.withLabel("Recipient"))));
    }

    @Test
    void userWithoutOrgHasNothingSelectedAndNoSendOrBell() {
        openHome(newUser("loner"));
        // With no org, nothing is selected, the message list shows "No messages", the pencil
        // button is disabled and the announcements popover is disabled.
        assertNull(orgChooser().getValue());
        _click(_get(_get(MessagesButton.class), Button.class));
        _get(NativeLabel.class, spec -> spec.withText("No messages"));
        _assertDisabled(_get(_get(MessagesPopover.class), Button.class, spec -> spec.withIcon(VaadinIcon.PENCIL)));
        assertFalse(_get(AnnouncementsPopover.class).isEnabled());
    }

    @Test
    void chosenOrgDeletedOnAnotherThreadIsClearedUnderTheSessionLock() throws Exception {
        Org org = newOrg("Gone");
        User user = newUser("gone");
        addMember(org, user);
        openHome(user);
        AppMainLayout layout = _get(AppMainLayout.class);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                layout.handleDataUpdate(new DataUpdateEvent<>(org, true, CrudOpsOperation.DELETE_SINGLE));
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        worker.start();
        // join makes sure the worker has finished before clientRoundtrip runs the pending UI work
        // and the assertions read the chooser.
        worker.join();
        MockVaadin.clientRoundtrip();
        assertNull(failure.get());
        assertNull(orgChooser().getValue());
        // The deleted org is gone from the suggestions as well, so the list is empty and not just
        // unselected.
        assertEquals(List.of(), ComboBoxKt.getSuggestionItems(orgChooser()));
    }
}
