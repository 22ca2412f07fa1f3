/*
 * Drives the account screens end to end through the real main layout: editing and saving the
 * profile, changing the password, uploading, colouring and removing the avatar in settings, and
 * keeping profile updates on the right user's screen. Each test registers a fresh user through
 * AppTestBase, signs in, opens home and picks a menu entry. It then checks both the screen (field
 * errors, notifications, header, avatar) and the stored row read back through UsersRepository.
 */
package com.torvaren.app;

import static com.github.mvysny.kaributesting.v10.ContextMenuKt._clickItemWithCaption;
import static com.github.mvysny.kaributesting.v10.HasValidationUtilsKt._expectInvalid;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.UploadKt._upload;
import static com.github.mvysny.kaributesting.v10.pro.ConfirmDialogKt._fireConfirm;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvaren.api.repositories.UsersRepository;
import com.torvaren.crud_operations.user_profile.UserProfileCrudOperations;
import com.torvaren.models.User;
import com.torvaren.ui.component.dialog.UnsavedChangesDialog;
import com.torvaren.ui.user_profile.AvatarColor;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.avatar.Avatar;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.textfield.EmailField;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.server.VaadinSession;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.vaadin.addons.tatu.ColorPicker;
import org.vaadin.firitin.components.checkbox.ToggleButton;

class AccountTest extends AppTestBase {
    @Autowired
    private UsersRepository usersRepository;

    /**
     * Navigating to home first creates the AppMainLayout whose menu bar holds the entry; the
     * layout is returned so its header can be read later.
     */
    private AppMainLayout signInAndOpen(User user, String menuItem) {
        login(user);
        UI.getCurrent().navigate("home");
        AppMainLayout layout = _get(AppMainLayout.class);
        _clickItemWithCaption(_get(MenuBar.class), menuItem);
        return layout;
    }

    /**
     * Reads the H4 of the first sub-menu item under the first menu-bar item. newUser sets the
     * first name to the passed name and the last name to Tester, so a fresh user profile shows
     * "profile Tester".
     */
    private static String headerName(AppMainLayout layout) {
        MenuBar menuBar = _get(layout, MenuBar.class, spec -> { });
        return _get(menuBar.getItems().getFirst().getSubMenu().getItems().getFirst(), H4.class, spec -> { }).getText();
    }

    private static void save() {
        // _get fails unless exactly one Save button is present.
        _get(Button.class, spec -> spec.withText("Save")).click();
    }

    @Test
    void profileEditIsCheckedSavedAndShownInTheHeader() {
        User user = newUser("profile");
        AppMainLayout layout = signInAndOpen(user, "Profile");
        TextField lastName = _get(TextField.class, spec -> spec.withLabel("Last Name"));
        lastName.setValue("");
        _get(EmailField.class, spec -> spec.withLabel("Email")).setValue("");
        save();
        _expectInvalid(lastName, "Last name is required");

        lastName.setValue("Renamed");
        _get(EmailField.class, spec -> spec.withLabel("Email")).setValue("renamed@example.com");
        save();
        assertTrue(notified("Successfully updated"));
        // The header joins first and last name, so it shows the saved last name at once.
        assertEquals("profile Renamed", headerName(layout));
        assertEquals("renamed@example.com", usersRepository.findByUsername(user.getUsername()).getEmail());
    }

    @Test
    void passwordChangeRunsPanelAndServiceChecks() {
        User user = newUser("secret");
        signInAndOpen(user, "Profile");
        PasswordField current = _get(PasswordField.class, spec -> spec.withLabel("Current Password"));
        PasswordField newPassword = _get(PasswordField.class, spec -> spec.withLabel("New Password"));
        PasswordField confirm = _get(PasswordField.class, spec -> spec.withLabel("Confirm New Password"));

        current.setValue("password1");
        newPassword.setValue("changed123");
        // The new and confirm values differ, so the panel rejects the save on the confirm field.
        confirm.setValue("changed124");
        save();
        _expectInvalid(confirm, "Passwords do not match");

        // With a matching pair but a wrong current password, the panel lets the save through and
        // the service refuses it.
        current.setValue("not-mine1");
        confirm.setValue("changed123");
        save();
        assertTrue(notified("Current password provided is incorrect."));

        current.setValue("password1");
        save();
        String hash = usersRepository.findByUsername(user.getUsername()).getPassword();
        assertTrue(new BCryptPasswordEncoder().matches("changed123", hash));
        assertFalse(new BCryptPasswordEncoder().matches("password1", hash));

        // "password1" is no longer current, so this save fails; the edit stays unsaved and closing
        // asks first.
        _get(TextField.class, spec -> spec.withLabel("First Name")).setValue("Unsaved");
        save();
        Dialog dialog = _get(Dialog.class);
        // A close request marked as coming from the client, as when the user closes the dialog,
        // must bring up the UnsavedChangesDialog, which _get then asserts.
        ComponentUtil.fireEvent(dialog, new Dialog.DialogCloseActionEvent(dialog, true));
        _get(UnsavedChangesDialog.class);
    }

    @Test
    void settingsStoreAvatarAndBackgroundColour() throws Exception {
        User user = newUser("avatar");
        AppMainLayout layout = signInAndOpen(user, "Settings");
        // The expected avatar path lies in the avatar directory set in AppTestBase and is named
        // after the username.
        Path file = Path.of("./target/test-avatars", user.getUsername() + ".png");
        // Another user's avatar whose name starts with this user's name and a dot.
        Path other = Files.write(Path.of("./target/test-avatars", user.getUsername() + ".b.png"), new byte[] {1});

        // A GIF is refused with an error notification, and no image name is stored.
        _upload(_get(Upload.class), "me.gif", "image/gif", new byte[] {'G', 'I', 'F'});
        assertTrue(notified("Error uploading avatar"));
        assertNull(usersRepository.findByUsername(user.getUsername()).getImageName());

        _upload(_get(Upload.class), "me.png", "image/png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        assertTrue(Files.exists(file));
        // Storing this user's PNG must not remove the other user's file.
        assertTrue(Files.exists(other));
        assertEquals(user.getUsername() + ".png", usersRepository.findByUsername(user.getUsername()).getImageName());
        assertNotNull(_get(layout, Avatar.class, spec -> { }).getImage());

        _get(ColorPicker.class).setValue(AvatarColor.GREEN.getColor());
        assertEquals(AvatarColor.GREEN.getIndex(), usersRepository.findByUsername(user.getUsername()).getBackgroundIndex());

        // Switching the toggle on asks for confirmation. Confirming deletes the file, clears the
        // stored name and drops the image from the header avatar.
        _get(ToggleButton.class).setValue(true);
        _fireConfirm(_get(ConfirmDialog.class));
        assertFalse(Files.exists(file));
        assertNull(usersRepository.findByUsername(user.getUsername()).getImageName());
        assertNull(_get(layout, Avatar.class, spec -> { }).getImage());
    }

    @Test
    void profileEventsReachOnlyTheirOwnUsersScreen() {
        User first = newUser("first");
        login(first);
        UI.getCurrent().navigate("home");
        AppMainLayout firstLayout = _get(AppMainLayout.class);
        UI firstUi = UI.getCurrent();
        // The UI, layout and operations bean are captured while the first user's session is
        // current.
        UserProfileCrudOperations firstOps = ctx.getBean(UserProfileCrudOperations.class);

        // A second mock session is set up without tearing the first down, so the first UI can
        // still be reached through firstUi.
        setUpVaadin();
        login(newUser("second"));
        UI.getCurrent().navigate("home");
        AppMainLayout secondLayout = _get(AppMainLayout.class);
        String secondName = headerName(secondLayout);

        first.setFirstName("Changed");
        VaadinSession secondSession = VaadinSession.getCurrent();
        // Vaadin will not lock one session while the thread holds another's lock. The second
        // session is therefore released around the call and locked again in finally for teardown.
        secondSession.unlock();
        try {
            firstUi.accessSynchronously(() -> firstOps.update(first));
        } finally {
            secondSession.lock();
        }
        // Only the first user's header shows the change; the second still shows the name read
        // before.
        assertEquals("Changed Tester", headerName(firstLayout));
        assertEquals(secondName, headerName(secondLayout));
    }
}
