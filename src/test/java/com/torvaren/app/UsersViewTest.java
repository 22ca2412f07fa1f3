/*
 * Checks the users route from two sides. An admin sees every row of the users table in the grid,
 * narrows it with the filter field, and opens a row's details dialog from a button cell. A user
 * without the ADMIN role never ends up on UsersView.
 */
package com.torvaren.app;

import static com.github.mvysny.kaributesting.v10.GridKt._getCellComponent;
import static com.github.mvysny.kaributesting.v10.GridKt._getFormattedRow;
import static com.github.mvysny.kaributesting.v10.GridKt._size;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.torvaren.api.security.Role;
import com.torvaren.models.User;
import com.torvaren.ui.component.dialog.UserDetailsDialog;
import com.torvaren.ui.component.grid.CompactGrid;
import com.torvaren.ui.component.textfield.FilterTextField;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.TextField;

import org.junit.jupiter.api.Test;

class UsersViewTest extends AppTestBase {

    @Test
    void adminFiltersUsersByUsernameAndOpensDetails() {
        User admin = newUser("Root");
        User zeb = newUser("Zebulon");
        grantRole(admin, Role.ADMIN);
        login(admin);
        UI.getCurrent().navigate("users");
        CompactGrid<User> grid = _get(CompactGrid.class);
        // The expected size is read from the database, because the users table may already hold
        // rows created outside this test.
        int all = jdbc.queryForObject("SELECT COUNT(*) FROM users", Integer.class);
        assertEquals(all, _size(grid));

        FilterTextField filter = _get(FilterTextField.class);
        // A single letter leaves the row count unchanged, as asserted below; only the longer text
        // narrows it.
        _setValue(filter, "z");
        assertEquals(all, _size(grid));
        // "EBU" is upper case while the user was created as "Zebulon", so the single matching row
        // shows that the filter ignores case and matches inside the name.
        _setValue(filter, "EBU");
        assertEquals(1, _size(grid));
        assertEquals(zeb.getUsername(), _getFormattedRow(grid, 0).get(0));

        // Column 2 is given the key "details" here because _getCellComponent looks the column up
        // by key; the cast assumes that cell renders a Button.
        _click((Button) _getCellComponent(grid, 0, grid.getColumns().get(2).setKey("details").getKey()));
        // The dialog is located first, and its "Username" field is searched inside it, so the
        // value must come from the clicked row's user.
        assertEquals(zeb.getUsername(),
                _get(_get(UserDetailsDialog.class), TextField.class, spec -> spec.withLabel("Username")).getValue());
    }

    @Test
    void plainUserIsTurnedAway() {
        login(newUser("Pat"));
        try {
            UI.getCurrent().navigate("users");
        } catch (RuntimeException expected) {
            // Karibu raises the access-denied error view as an exception.
        }
        // The result is judged only by the current view, so the test passes whether or not the
        // navigation threw.
        assertFalse(UI.getCurrent().getCurrentView() instanceof UsersView);
    }
}
