/*
 * Tests self-registration through the form at "register", and directly through the inherited
 * registration service. A saved account is checked for a BCrypt hash of the password, an avatar
 * colour index taken from the first name, and the single "user" authority. The other tests check
 * which message each rule produces and which field shows it, for checks made by the form and for
 * errors the service reports back. fill sets every field, with fixed first and last names, then
 * clicks submit, so one form can be resubmitted with new values.
 */
package com.torvaren.app;

import static com.github.mvysny.kaributesting.v10.HasValidationUtilsKt._expectInvalid;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvaren.api.entities.UserEntity;
import com.torvaren.api.repositories.UsersRepository;
import com.torvaren.models.RegistrationDetails;
import com.torvaren.ui.registration.RegistrationForm;
import com.torvaren.ui.user_profile.AvatarColor;
import com.vaadin.flow.component.UI;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

class RegistrationTest extends AppTestBase {
    @Autowired
    private UsersRepository usersRepository;

    private RegistrationForm openForm() {
        UI.getCurrent().navigate("register");
        return _get(RegistrationForm.class);
    }

    private void fill(RegistrationForm form, String username, String email, String password, String confirm) {
        form.getUsername().setValue(username);
        form.getFirstName().setValue("Zoe");
        form.getLastName().setValue("Quill");
        form.getEmail().setValue(email);
        form.getPassword().setValue(password);
        form.getPasswordConfirm().setValue(confirm);
        // Submitting by clicking the button runs the same path as a user's click, including the
        // form's own checks.
        form.getSubmitButton().click();
    }

    @Test
    void registersAnAccountWithHashedPasswordUserRoleAndAvatarColour() {
        fill(openForm(), "zoe", "zoe@example.com", "sesame123", "sesame123");

        assertTrue(notified("Data saved, welcome zoe"));
        UserEntity stored = usersRepository.findByUsername("zoe");
        // BCrypt checks the plain password against the salt and hash kept in the stored value, so
        // the stored text is not the password itself.
        assertTrue(new BCryptPasswordEncoder().matches("sesame123", stored.getPassword()));
        // The expected index comes from AvatarColor.random for the first name, so the test relies
        // on that call giving the same colour for the same name.
        assertEquals(AvatarColor.random("Zoe").getIndex(), stored.getBackgroundIndex());
        List<String> roles = registrationService.loadUserByUsername("zoe").getAuthorities().stream()
                .map(GrantedAuthority::getAuthority).toList();
        // The account gets exactly one authority, named "user".
        assertEquals(List.of("user"), roles);
    }

    @Test
    void formChecksShowOnTheirFields() {
        RegistrationForm form = openForm();
        // One submit can flag several fields: the slash fails the username rule and the
        // 5-character password fails the 8-character minimum.
        fill(form, "bad/name", "x@example.com", "short", "short");
        _expectInvalid(form.getUsername(), "Username cannot contain period or slashes");
        _expectInvalid(form.getPassword(), "Password must be at least 8 characters long");

        fill(form, "samesame1", "x@example.com", "samesame1", "samesame1");
        // When password and username are equal, the error is shown on the username field.
        _expectInvalid(form.getUsername(), "Password cannot be same as username");

        fill(form, "someone", "x@example.com", "sesame123", "sesame124");
        _expectInvalid(form.getPassword(), "Passwords do not match");
        // None of these failing submits stores the account.
        assertEquals(null, usersRepository.findByUsername("someone"));
    }

    @Test
    void serviceErrorsLandOnTheirFields() {
        var taken = newUser("taken");
        RegistrationForm form = openForm();
        fill(form, taken.getUsername(), "new@example.com", "sesame123", "sesame123");
        _expectInvalid(form.getUsername(), "Username already exists");

        fill(form, "fresh1", taken.getEmail(), "sesame123", "sesame123");
        _expectInvalid(form.getEmail(), "Email already exists");

        // A 65-character password passes the form's 8-character minimum but is rejected by the
        // service's 64-character maximum, shown on the password field.
        String tooLong = "p".repeat(65);
        fill(form, "fresh2", "fresh2@example.com", tooLong, tooLong);
        _expectInvalid(form.getPassword(), "Password must be between 8 - 64");
    }

    @Test
    void serviceRulesRejectInOrder() {
        RegistrationDetails details = new RegistrationDetails();
        details.setUsername("rule@example.com");
        details.setEmail("rule@example");
        details.setPassword("rule@example.com");
        details.setFirstName("Rule");
        details.setLastName("Checker");
        assertEquals("Username and password cannot be same", registrationService.register(details).getMessage());
        details.setPassword("sesame123");
        assertEquals("Username invalid format", registrationService.register(details).getMessage());
        details.setUsername("rule");
        assertEquals("Email invalid format", registrationService.register(details).getMessage());
        details.setEmail("rule@example.com");
        details.setPassword("short");
        assertEquals("Password must be between ", registrationService.register(details).getMessage());
        assertEquals(null, usersRepository.findByUsername("rule"));
    }
}
