/*
 * Checks a registration request against a fixed chain of rules and, when all pass, saves a new
 * user with a bcrypt-hashed password plus a "user" role row. register reports only the first
 * failing rule as a ValidatedResult with that rule's message. The role row is keyed by the saved
 * user's id, so it is written after the user. PasswordValidator supplies the length limits and the
 * encoder strength.
 */
package com.torvaren.api.services.impl;

import com.torvaren.api.entities.UserEntity;
import com.torvaren.api.entities.UserRoleEntity;
import com.torvaren.api.entities.UserRoleEntityId;
import com.torvaren.api.repositories.UserRoleRepository;
import com.torvaren.api.repositories.UsersRepository;
import com.torvaren.api.services.UserRegistrationService;
import com.torvaren.api.services.validation.RegistrationError;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.ExistingUser;
import com.torvaren.models.RegistrationDetails;
import com.torvaren.models.User;
import com.torvaren.ui.user_profile.AvatarColor;
import com.torvaren.utils.PasswordValidator;

import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserRegistrationServiceImpl implements UserRegistrationService {

    private final UsersRepository repository;
    private final UserRoleRepository userRoleRepository;
    private final PasswordValidator passwordValidator;

    public UserRegistrationServiceImpl(@Autowired UsersRepository repository,
                                       @Autowired UserRoleRepository userRoleRepository,
                                       @Autowired PasswordValidator passwordValidator) {
        this.repository = repository;
        this.userRoleRepository = userRoleRepository;
        this.passwordValidator = passwordValidator;
    }

    /**
     * An unknown username ends in UsernameNotFoundException rather than a null return; a found
     * entity is wrapped in ExistingUser.
     */
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        UserEntity user = repository.findByUsername(username);
        if (user == null) {
            throw new UsernameNotFoundException("User not found.");
        }

        return new ExistingUser(user);
    }

    /**
     * The checks form an else-if chain, so the duplicate username and email lookups run only for
     * input that passed the format checks. Example: with a minimum length of 8, a 7-character
     * password fails only after both lookups find nothing, and its message is PASSWORD_LENGTH
     * formatted with the minimum and maximum.
     */
    @Override
    @Transactional
    public ValidatedResult<User> register(RegistrationDetails newUser) {
        // This invalid result stays in place until the user is saved, so if repository.save
        // throws, the catch block sees it and reports a registration error.
        ValidatedResult<User> vr = new ValidatedResult<>("Error creating user.");

        // VALIDATION RULES
        //  - "username" cannot be same as "password"
        //  - "username" cannot be in an email format
        //  - "email" must be a valid email
        //  - "username" must be unique
        //  - "email" must be unique
        //  - "password" length must be within the configured limits

        if (newUser.getPassword().equals(newUser.getUsername())) {
            // FAILS: username same as password
            vr = new ValidatedResult<>(RegistrationError.SAME_USERNAME_PASSWORD.getMessage());
        }
        else if (isValidEmail(newUser.getUsername())) {
            // FAILS: username in email format
            vr = new ValidatedResult<>(RegistrationError.INVALID_USERNAME_FORMAT.getMessage());
        }
        else if (!isValidEmail(newUser.getEmail())) {
            // FAILS: email in an invalid email format
            vr = new ValidatedResult<>(RegistrationError.INVALID_EMAIL_FORMAT.getMessage());
        }
        else if (repository.findByUsername(newUser.getUsername()) != null) {
            // FAILS: username already exists
            vr = new ValidatedResult<>(RegistrationError.USERNAME_EXISTS.getMessage());
        }
        else if (repository.findByEmail(newUser.getEmail()) != null) {
            // FAILS: email already exists
            vr = new ValidatedResult<>(RegistrationError.EMAIL_EXISTS.getMessage());
        }
        else if (newUser.getPassword().length() < passwordValidator.getMinimumPasswordLength() ||
            newUser.getPassword().length() > passwordValidator.getMaximumPasswordLength()) {
            // FAILS: password length requirements not met
            vr = new ValidatedResult<>(String.format(RegistrationError.PASSWORD_LENGTH.getMessage(),
                    passwordValidator.getMinimumPasswordLength(), passwordValidator.getMaximumPasswordLength()));
        }
        else {
            // SUCCESS: ALL VALIDATIONS PASS
            BCryptPasswordEncoder encoder = new BCryptPasswordEncoder(passwordValidator.getBcryptEncoderStrength());
            // The raw password on newUser is replaced by its hash before the entity is built from
            // it, so the UserEntity receives the hash instead of the plain text.
            newUser.setPassword(encoder.encode(newUser.getPassword()));
            try {
                // save the user
                UserEntity ue = new UserEntity(newUser);
                ue.setBackgroundIndex(AvatarColor.random(ue.getFirstName()).getIndex());
                UserEntity saved = repository.save(ue);
                // The result becomes valid once the user row is saved; if the role save below
                // throws, the catch sees a valid vr and reports a role error instead.
                vr = new ValidatedResult<>(new User(saved), "New user created.", true);

                // save the user's role
                UserRoleEntity userRole = new UserRoleEntity(new UserRoleEntityId(saved.getId(), new SimpleGrantedAuthority("user")), saved);
                // The role row needs the generated id of the saved user, so it can only be written
                // after repository.save returns.
                userRoleRepository.save(userRole);
                vr = new ValidatedResult<>(new User(saved), "New user created.", true);
            } catch (Exception ex) {
                // The validity of vr tells which save failed: invalid means the user save threw,
                // valid means the role save threw.
                if(!vr.isValid()) {
                    vr = new ValidatedResult<>("Error registering user.");
                }
                else {
                    vr = new ValidatedResult<>("Error saving role(s).");
                }
            }
        }

        return vr;
    }

    // USING REG-EX TO VALIDATE EMAIL
    private boolean isValidEmail(String email) {
        String EMAIL_REGEX = "^[a-zA-Z0-9_+&*-]+(?:\\."
                + "[a-zA-Z0-9_+&*-]+)*@" + "(?:[a-zA-Z0-9-]+\\.)+[a-z"
                + "A-Z]{2,7}$";

        return Pattern.matches(EMAIL_REGEX, email);
    }
}
