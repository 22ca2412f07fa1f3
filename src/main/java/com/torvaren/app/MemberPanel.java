/*
 * Builds one new org membership. The caller passes the org and the users that may be picked. The
 * panel binds a required user combo box to a new OrgMember for that org, and the shared CrudPanel
 * stores it through the given operations.
 */
package com.torvaren.app;

import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.org_members.OrgMemberCrudOperations;
import com.torvaren.models.Org;
import com.torvaren.models.OrgMember;
import com.torvaren.models.User;
import com.torvaren.ui.component.Enabable;
import com.torvaren.ui.component.ReadOnly;
import com.torvaren.ui.component.combobox.ComboBox;
import com.torvaren.ui.component.dialog.BaseDialog;
import com.torvaren.ui.component.dialog.CrudPanel;
import com.vaadin.flow.component.Component;

import java.util.List;

/**
 * Picks a user to add to the org; the dialog closes once the member is added.
 */
public class MemberPanel extends CrudPanel<OrgMember> {
    private final Org org;
    private ComboBox<User> user;

    public MemberPanel(OrgMemberCrudOperations crudOps, Org org, List<User> users) {
        super(OrgMember.class, crudOps, true);
        this.org = org;
        // getComponents is the only place user is assigned, so it must have run before this line.
        // An initializer on the field would run after the super constructor and reset the field to
        // null.
        user.setItems(users);
    }

    @Override
    protected void handleAdd() {
        // A new member starts with no user and this panel's org; the binder then sets the user
        // from the combo box.
        data = new OrgMember(null, org);
    }

    @Override
    protected List<Component> getComponents() {
        user = new ComboBox<>("User");
        // Shows the formatted name followed by the username in parentheses, so users with the same
        // name can be told apart.
        user.setItemLabelGenerator(u -> u.getFormattedName(true) + " (" + u.getUsername() + ")");
        return List.of(user);
    }

    @Override
    protected void bindFields() {
        // Validation fails with "User is required" while no user is picked.
        binder.forField(user).asRequired("User is required").bind(OrgMember::getUser, OrgMember::setUser);
    }

    @Override
    public void handleDataUpdate(DataUpdateEvent<OrgMember> event) {
        super.handleDataUpdate(event);
        // If the update does not report stored data, the dialog stays open. findAncestor expects
        // the panel to sit inside a BaseDialog.
        if (event.isDataUpdated()) {
            findAncestor(BaseDialog.class).close();
        }
    }

    @Override
    protected List<Enabable> getDisabledComponents(BaseDialog.Operation op) {
        // Nothing is disabled or read-only in any operation.
        return List.of();
    }

    @Override
    protected List<ReadOnly> getReadOnlyComponents(BaseDialog.Operation op) {
        return List.of();
    }

    /**
     * Copy does nothing here.
     */
    @Override
    protected void handleCopy() {
    }
}
