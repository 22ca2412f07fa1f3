/*
 * Grid of every user account, with a username filter and a details button per row. The constructor
 * fills the grid at once from getAll. getFiltered asks UsersService for all matches in one unpaged
 * request. beforeEnter sends anyone who is neither an admin nor an org manager to the
 * access-denied error, even though the route itself is open to every signed-in user.
 */
package com.torvaren.app;

import com.torvaren.api.services.UsersService;
import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.crud_operations.message.MessageCrudOps;
import com.torvaren.models.User;
import com.torvaren.reports.ReportOutput;
import com.torvaren.ui.component.button.GridViewButton;
import com.torvaren.ui.component.dialog.UserDetailsDialog;
import com.torvaren.ui.component.grid.CompactGrid;
import com.torvaren.ui.component.view.FilterableView;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.router.AccessDeniedException;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * All users, for admins and org managers (the Admin section); filters of two or more characters
 * match usernames.
 */
@Route(value = "users", layout = AppMainLayout.class)
@PermitAll
public class UsersView extends FilterableView<User> implements BeforeEnterObserver {
    private final UsersService usersService;
    private final MessageCrudOps messageCrudOps;

    public UsersView(UsersService usersService, MessageCrudOps messageCrudOps, UserAuthentication userAuth) {
        super("username", "Users", null, null, null, userAuth);
        this.usersService = usersService;
        this.messageCrudOps = messageCrudOps;
        // No operations or generators, so the actions menu would be empty.
        actionsButton.setVisible(false);
        // This runs after the service fields are assigned; any earlier, usersService would still
        // be null in getAll.
        updateGrid();
    }

    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        // @PermitAll lets any signed-in user reach the route, so this check is what limits it, and
        // it runs on each navigation into the view.
        if (!userAuth.isAdmin() && !userAuth.isOrgManager()) {
            event.rerouteToError(AccessDeniedException.class);
        }
    }

    @Override
    protected CompactGrid<User> createGrid() {
        CompactGrid<User> users = new CompactGrid<>(User.class);
        users.addColumn(User::getUsername).setHeader("Username");
        users.addColumn(u -> u.getFormattedName(true)).setHeader("Name");
        // A flexGrow of 0 keeps the button column narrow.
        users.addComponentColumn(u -> new GridViewButton(click -> showDetails(u))).setFlexGrow(0);
        return users;
    }

    private void showDetails(User user) {
        // The chosen org comes from the enclosing AppMainLayout, so the view must be shown inside
        // that layout; the org may be null when none is chosen.
        UserDetailsDialog dialog = new UserDetailsDialog(messageCrudOps, userAuth,
                findAncestor(AppMainLayout.class).getSelection());
        dialog.update(user);
        dialog.open();
    }

    @Override
    protected List<User> getAll() {
        return usersService.getAll();
    }

    @Override
    protected List<User> getFiltered(String filterText) {
        // Pageable.unpaged() returns every match in one list instead of a page.
        return usersService.get(Pageable.unpaged(), filterText);
    }

    /**
     * Selecting a row does nothing; details open only from the row's button.
     */
    @Override
    protected void handleSelected(User item, boolean copy) {
    }

    /**
     * Both report outputs are empty.
     */
    @Override
    protected List<ReportOutput> getCSVReportOutput() {
        return List.of();
    }

    @Override
    protected List<ReportOutput> getPDFReportOutput() {
        return List.of();
    }

    @Override
    protected List<Component> getAboveGridComponents() {
        return List.of();
    }
}
