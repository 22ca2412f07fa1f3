/*
 * Drives the members grid at "members" as an admin and as a plain member. For the admin it checks
 * adding with a required-user check, deleting selected rows on the Vaadin service executor, CSV
 * and PDF export, and the details dialog with a visible email. For the plain member it checks that
 * selection, editing actions and the email field are absent. Two static helpers find an export
 * anchor among the grid's context-menu items and run that anchor's stream handler against a fake
 * servlet response to read its Cache-Control header.
 */
package com.torvaren.app;

import static com.github.mvysny.kaributesting.v10.GridKt._getCellComponent;
import static com.github.mvysny.kaributesting.v10.GridKt._getFormattedRow;
import static com.github.mvysny.kaributesting.v10.GridKt._size;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.fakeservlet.FakeResponse;
import com.github.mvysny.kaributesting.v10.ContextMenuKt;
import com.github.mvysny.kaributesting.v10.DownloadKt;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.pro.ConfirmDialogKt;
import com.torvaren.api.security.Role;
import com.torvaren.models.Org;
import com.torvaren.models.OrgMember;
import com.torvaren.models.User;
import com.torvaren.ui.component.button.SaveButton;
import com.torvaren.ui.component.combobox.ComboBox;
import com.torvaren.ui.component.dialog.DeleteDialog;
import com.torvaren.ui.component.dialog.UserDetailsDialog;
import com.torvaren.ui.component.grid.CompactGrid;
import com.torvaren.ui.component.view.GridViews;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.contextmenu.ContextMenu;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.server.StreamResourceRegistry;
import com.vaadin.flow.server.VaadinRequest;
import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.VaadinServletResponse;
import com.vaadin.flow.server.VaadinServletService;
import com.vaadin.flow.server.VaadinSession;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

class MembersViewTest extends AppTestBase {

    @Test
    void adminAddsDeletesExportsAndOpensDetails() throws Exception {
        Org org = newOrg("Acme");
        User admin = newUser("Ada");
        User bob = newUser("Bob");
        User cy = newUser("Cy");
        User dan = newUser("Dan");
        for (User u : List.of(admin, bob, cy)) addMember(org, u);
        grantRole(admin, Role.ADMIN);
        login(admin);
        UI.getCurrent().navigate("members");
        CompactGrid<OrgMember> grid = _get(CompactGrid.class);
        // Ada, Bob and Cy are members; Dan is created but not yet added.
        assertEquals(3, _size(grid));
        // The first two columns are the name, formatted as surname then first name, and the
        // username.
        assertEquals(List.of("Tester, Ada", admin.getUsername()), _getFormattedRow(grid, 0).subList(0, 2));

        // Add: empty user first, then Dan.
        ContextMenu menu = GridViews.menu(_get(MembersView.class));
        ContextMenuKt._clickItemWithCaption(menu, "Add");
        // Runs pending UI work so the form opened by Add is in place before its SaveButton is
        // looked up.
        MockVaadin.clientRoundtrip();
        // Saving with no user chosen must mark the User box invalid and add nothing.
        _click(_get(SaveButton.class));
        ComboBox<User> user = _get(ComboBox.class, spec -> spec.withLabel("User"));
        assertEquals("User is required", user.getErrorMessage());
        assertTrue(user.isInvalid());
        _setValue(user, dan);
        _click(_get(SaveButton.class));
        GridViews.assertNotified("Successfully added");
        assertEquals(4, _size(grid));

        // Delete two selected rows; it runs on the executor and reports back through ui.access.
        grid.select(grid.getListDataView().getItem(1));
        grid.select(grid.getListDataView().getItem(2));
        ContextMenuKt._clickItemWithCaption(menu, "Delete...");
        // The rows confirmed are deleted, whatever is selected by the time the delete runs: busy
        // executor threads hold it back until the selection has changed.
        ThreadPoolTaskExecutor executor = (ThreadPoolTaskExecutor) VaadinService.getCurrent().getExecutor();
        CountDownLatch release = new CountDownLatch(1);
        // One blocking task per core thread occupies every core thread, so the delete queues
        // behind them until the latch is released.
        for (int i = 0; i < executor.getCorePoolSize(); i++) {
            executor.execute(() -> {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        // The delete is confirmed, then the selection is cleared while the task waits, and only
        // then are the blockers released. The grid must still drop Bob and Cy, shrinking from 4
        // rows to 2.
        ConfirmDialogKt._fireConfirm(_get(DeleteDialog.class));
        grid.deselectAll();
        release.countDown();
        // Waits until the grid shows 2 rows, since the delete finishes on an executor thread and
        // reports back later.
        GridViews.await(() -> _size(grid) == 2);
        GridViews.assertNotified("Deleting all succeeded");
        assertEquals(2, _size(grid));

        // Exports of the shown list; the browser adds the menu to the UI when it opens.
        UI.getCurrent().add(menu);
        // Runs pending UI work after attaching the menu, so its export anchors are ready before
        // downloading.
        MockVaadin.clientRoundtrip();
        String csv = new String(DownloadKt._download(anchor(menu, "CSV")), StandardCharsets.UTF_8);
        // Every field is quoted, the header comes first, lines end with \n including the last, and
        // only Ada and Dan remain.
        assertEquals("\"Name\",\"Username\"\n\"Tester, Ada\",\"" + admin.getUsername() + "\"\n\"Tester, Dan\",\""
                + dan.getUsername() + "\"\n", csv);
        byte[] pdf = DownloadKt._download(anchor(menu, "PDF"));
        // A PDF file begins with the ASCII bytes %PDF, so only the first four bytes are checked.
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
        // Each download is built anew, so no copy may be stored.
        assertEquals("no-store", cacheControl(anchor(menu, "CSV")));
        assertEquals("no-store", cacheControl(anchor(menu, "PDF")));

        // Row details: the email is shown to an admin.
        _click((Button) _getCellComponent(grid, 1, grid.getColumns().get(2).setKey("details").getKey()));
        UserDetailsDialog details = _get(UserDetailsDialog.class);
        assertEquals(dan.getUsername(), _get(details, TextField.class, spec -> spec.withLabel("Username")).getValue());
        assertTrue(_get(details, TextField.class, spec -> spec.withLabel("Email")).isVisible());
    }

    /**
     * Finds the resource registered in the session under the anchor's href, and throws if none is
     * registered. It then runs that resource's handler with the current request and a servlet
     * response wrapping a FakeResponse, and returns the header the handler set. Running the
     * handler also builds the download content.
     */
    private static String cacheControl(Anchor anchor) throws Exception {
        VaadinSession session = VaadinSession.getCurrent();
        var resource = (StreamResourceRegistry.ElementStreamResource) session.getResourceRegistry()
                .getResource(new URI(anchor.getHref())).orElseThrow();
        FakeResponse response = new FakeResponse();
        resource.getElementRequestHandler().handleRequest(VaadinRequest.getCurrent(),
                new VaadinServletResponse(response, (VaadinServletService) VaadinService.getCurrent()), session, resource.getOwner());
        return response.getHeader("Cache-Control");
    }

    /**
     * Looks through the children of each top-level menu item for an Anchor whose text matches
     * exactly. It throws NoSuchElementException when none does.
     */
    private static Anchor anchor(ContextMenu menu, String text) {
        return (Anchor) menu.getItems().stream().flatMap(MenuItem::getChildren)
                .filter(c -> c instanceof Anchor a && a.getText().equals(text)).findFirst().orElseThrow();
    }

    @Test
    void plainMemberSeesNoEditingActionsAndNoEmail() {
        Org org = newOrg("Plain");
        User member = newUser("Mia");
        User other = newUser("Ola");
        addMember(org, member);
        addMember(org, other);
        login(member);
        UI.getCurrent().navigate("members");
        CompactGrid<OrgMember> grid = _get(CompactGrid.class);
        // A plain member cannot select rows.
        assertEquals(Grid.SelectionMode.NONE, grid.getSelectionMode());
        ContextMenu menu = GridViews.menu(_get(MembersView.class));
        // In matches the dots of "Delete..." are wildcards, so any whole caption "Delete" followed
        // by three characters counts. Hidden items may exist; only visible ones fail the check.
        assertFalse(menu.getItems().stream().anyMatch(i -> i.isVisible() && i.getText().matches("Add|Delete...")));
        _click((Button) _getCellComponent(grid, 1, grid.getColumns().get(2).setKey("details").getKey()));
        assertTrue(_get(UserDetailsDialog.class).isOpened());
        // For a plain member the Email field is not built at all, unlike the admin's dialog where
        // it exists and is visible.
        assertTrue(_find(TextField.class, spec -> spec.withLabel("Email")).isEmpty());
    }
}
