/*
 * Edits the current user's profile through CrudPanel. getComponents creates the username, name,
 * email and three password fields, and bindFields and the password handlers work on those field
 * instances. A value listener on every password field keeps changingPassword up to date, which
 * controls whether the password fields are required and whether any password checks run.
 * validateData chains the base binder validation with validateChangePassword. handleSave copies
 * the entered passwords onto the user before the base save runs.
 */
package com.torvaren.ui.user_profile;

import com.torvaren.crud_operations.single.CrudOperations;
import com.torvaren.models.User;
import com.torvaren.ui.component.Enabable;
import com.torvaren.ui.component.ReadOnly;
import com.torvaren.ui.component.accordion.Accordion;
import com.torvaren.ui.component.accordion.AccordionComponent;
import com.torvaren.ui.component.dialog.CrudPanel;
import com.torvaren.ui.component.textfield.TextField;
import com.torvaren.utils.PasswordValidator;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.textfield.EmailField;
import com.vaadin.flow.component.textfield.PasswordField;

import java.util.List;

public class UserProfilePanel extends CrudPanel<User> {
    /**
     * Supplies the minimum and maximum new-password lengths used by validateChangePassword.
     */
    private final PasswordValidator passwordValidator;


    private TextField username;
    private TextField firstName;
    private TextField lastName;
    private EmailField email;
    /**
     * True while any of the three password fields holds text; recomputed on each of their value
     * changes and read by handleSave and validateChangePassword.
     */
    private boolean changingPassword;
    private PasswordField currentPassword;
    private PasswordField newPassword;
    private PasswordField confirmNewPassword;

    public UserProfilePanel(CrudOperations<User> crudOps, PasswordValidator passwordValidator) {
        super(User.class, crudOps, true);
        this.passwordValidator = passwordValidator;
    }

    @Override
    protected void handleAdd() {}

    @Override
    protected List<Component> getComponents() {
        username = new TextField("Username");

        firstName = new TextField("First Name");
        lastName = new TextField("Last Name");
        email = new EmailField("Email");

        newPassword = new PasswordField("New Password");
        // All three password fields share one listener, so an edit in any of them recomputes the
        // shared flag.
        newPassword.addValueChangeListener(this::handlePasswordTextChanged);
        confirmNewPassword = new PasswordField("Confirm New Password");
        confirmNewPassword.addValueChangeListener(this::handlePasswordTextChanged);
        currentPassword = new PasswordField("Current Password");
        currentPassword.addValueChangeListener(this::handlePasswordTextChanged);

        com.torvaren.ui.component.layout.VerticalLayout passwordLayout =
                new com.torvaren.ui.component.layout.VerticalLayout(
                currentPassword,
                newPassword,
                confirmNewPassword);

        Accordion passwordAccordion = new Accordion(
                new AccordionComponent("Change Password", passwordLayout)
        );

        return List.of(username, firstName, lastName, email, passwordAccordion);
    }

    @Override
    protected void bindFields() {
        // The username is bound without a required check, and getReadOnlyComponents keeps it
        // read-only.
        binder.forField(username)
                .bind(User::getUsername, User::setUsername);
        binder.forField(firstName)
                .asRequired("First name is required")
                .bind(User::getFirstName, User::setFirstName);
        binder.forField(lastName)
                .asRequired("Last name is required")
                .bind(User::getLastName, User::setLastName);
        binder.forField(email)
                .asRequired("Email is required")
                .bind(User::getEmail, User::setEmail);
    }

    @Override
    protected List<Enabable> getDisabledComponents(com.torvaren.ui.component.dialog.BaseDialog.Operation op) {
        return List.of();
    }

    @Override
    protected List<ReadOnly> getReadOnlyComponents(com.torvaren.ui.component.dialog.BaseDialog.Operation op) {
        // Username is the only read-only component, whatever the operation.
        return List.of(username);
    }

    @Override
    protected void handleCopy() {

    }

    @Override
    protected void handleSave() {
        // With all password fields empty, no password values are put on the user, so a plain
        // profile save carries no password change.
        if (changingPassword) {
            data.setCurrentPassword(currentPassword.getValue());
            data.setNewPassword(newPassword.getValue());
        }
        // The copy runs first so the password values are already on data when the base save runs.
        super.handleSave();
    }

    @Override
    protected boolean validateData() {
        // The && short-circuits, so password errors appear only after the bound fields pass the
        // base validation.
        return super.validateData() && validateChangePassword();
    }

    private void handlePasswordTextChanged(AbstractField.ComponentValueChangeEvent<PasswordField, String> event) {
        String current = currentPassword.getValue();
        String newPass = newPassword.getValue();
        String confirmNewPass = confirmNewPassword.getValue();

        // For example, typing only into Current Password sets the flag and makes all three fields
        // required. Clearing all three fields resets the flag and drops the requirement.
        changingPassword = !current.isEmpty() || !newPass.isEmpty() || !confirmNewPass.isEmpty();
        currentPassword.setRequired(changingPassword);
        newPassword.setRequired(changingPassword);
        confirmNewPassword.setRequired(changingPassword);

        // Only the field that was just cleared loses its invalid mark; the other fields keep
        // theirs until they are revalidated.
        if (event.getValue().isEmpty()) {
            event.getSource().setInvalid(false);
        }
    }

    private boolean validateChangePassword() {
        // Every rule is checked without stopping, so several fields can show errors at once. On
        // newPassword a later message overwrites an earlier one: with username "alice", new and
        // confirm "alice" and a minimum of 8, the same-as-username error is replaced by the length
        // error.
        boolean isValid = true;
        if (changingPassword) {
            if (currentPassword.getValue().isEmpty()) {
                currentPassword.setErrorMessage("Current password is required");
                currentPassword.setInvalid(true);
                isValid = false;
            }

            String newPass = newPassword.getValue();
            if (newPass.isEmpty()) {
                newPassword.setErrorMessage("New password is required");
                newPassword.setInvalid(true);
                isValid = false;
            }

            String confirmNewPass = confirmNewPassword.getValue();
            if (confirmNewPass.isEmpty()) {
                confirmNewPassword.setErrorMessage("Confirm password is required");
                confirmNewPassword.setInvalid(true);
                isValid = false;
            }

            // This also fires when exactly one of the two fields is empty, and it marks both
            // fields.
            if (!newPass.equals(confirmNewPass)) {
                newPassword.setErrorMessage("Passwords do not match");
                newPassword.setInvalid(true);
                confirmNewPassword.setErrorMessage("Passwords do not match");
                confirmNewPassword.setInvalid(true);
                isValid = false;
            }

            // Compares against the username field's current value, exact and case-sensitive.
            if (newPass.equals(username.getValue())) {
                newPassword.setErrorMessage("Password cannot be same as username");
                newPassword.setInvalid(true);
                isValid = false;
            }

            // Both bounds are inclusive: a length equal to the minimum or the maximum passes.
            if (newPass.length() < passwordValidator.getMinimumPasswordLength()) {
                newPassword.setErrorMessage("Password must be at least " + passwordValidator.getMinimumPasswordLength() + " characters");
                newPassword.setInvalid(true);
                isValid = false;
            }

            if (newPass.length() > passwordValidator.getMaximumPasswordLength()) {
                newPassword.setErrorMessage("Password cannot exceed " + passwordValidator.getMaximumPasswordLength() + " characters");
                newPassword.setInvalid(true);
                isValid = false;
            }
        }

        // When no password field has text, this returns true without any checks.
        return isValid;
    }
}
