/*
 * Reads users from UsersRepository and converts each entity to a User for the UI, and writes
 * profile edits and last-login times back. Single-user lookups by username, email or id return
 * null when nothing is found, while blank usernames or emails are rejected with
 * IllegalArgumentException. edit checks a requested password change against bcrypt and the
 * PasswordValidator limits before copying the profile fields onto the stored entity and saving it.
 */
package com.torvaren.api.services.impl;

import com.torvaren.api.entities.UserEntity;
import com.torvaren.api.repositories.UsersRepository;
import com.torvaren.api.services.UsersService;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.User;
import com.torvaren.utils.PasswordValidator;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * IMPLEMENTATION OF THE USERS SERVICE TO TRANSFER DATA FROM THE DATABASE TO THE
 * USER INTERFACE LAYER.
 */
@Service
public class UsersServiceImpl implements UsersService {
    private final UsersRepository repository;
    private final PasswordValidator passwordValidator;

    public UsersServiceImpl(@Autowired UsersRepository repository, @Autowired PasswordValidator passwordValidator) {
        this.repository = repository;
        this.passwordValidator = passwordValidator;
    }

    @Override
    public User get(String username) {
        // Null and empty usernames are rejected before any query; an unknown username yields null,
        // not an exception.
        if(username == null || username.isEmpty()) {
            throw new IllegalArgumentException("Username cannot be null");
        }

        User user = null;
        UserEntity result = repository.findByUsername(username);
        if (result != null) {
            user = new User(result);
        }

        return user;
    }

    @Override
    public User from(String email) {
        if(email == null || email.isEmpty()) {
            throw new IllegalArgumentException("Email cannot be null");
        }

        User user = null;
        UserEntity result = repository.findByEmail(email);
        if (result != null) {
            user = new User(result);
        }

        return user;
    }

    @Override
    public User get(long id) {
        Optional<UserEntity> result = repository.findById(id);

        // A missing id maps to null, matching the other lookups.
        return result.map(User::new).orElse(null);
    }

    @Override
    public List<User> getAll() {
        List<User> users = new ArrayList<>();
        repository.findAll().forEach(user -> users.add(new User(user)));

        return users;
    }

    @Override
    public List<User> get(Pageable pageable, String filter) {
        List<User> users = new ArrayList<>();
        repository.findByUsernameContainingIgnoreCase(filter, pageable)
                .forEach(user -> users.add(new User(user)));
        // Sorting happens after the page is fetched, so usernames are ordered only within this
        // page, not across pages.
        users.sort(Comparator.comparing(User::getUsername));

        return users;
    }

    @Override
    @Transactional
    public ValidatedResult<User> edit(User data) {
        if (data == null) return new ValidatedResult<>("User cannot be null");

        // The entity is found by the username in data, so the username acts as the key and is not
        // changed by an edit.
        UserEntity userEntity = repository.findByUsername(data.getUsername());
        // validate the current password ONLY if curr and new passwords are provided
        if(data.getCurrentPassword() != null && data.getNewPassword() != null) {
            // A password change happens only when both current and new passwords are given; the
            // current one is checked with bcrypt's matches against the stored hash before any rule
            // on the new one.
            BCryptPasswordEncoder encoder = new BCryptPasswordEncoder(passwordValidator.getBcryptEncoderStrength());
            if (!encoder.matches(data.getCurrentPassword(), userEntity.getPassword())) {
                return new ValidatedResult<>("Current password provided is incorrect.");
            }

            String newPassword = data.getNewPassword();
            // Length limits are checked before the username rule; with a minimum of 8, a
            // 6-character new password returns the minimum-length message even if it equals the
            // username.
            if (newPassword.length() < passwordValidator.getMinimumPasswordLength()) {
                return new ValidatedResult<>("New password must contain at least " +
                        passwordValidator.getMinimumPasswordLength() + " characters.");
            }
            if (newPassword.length() > passwordValidator.getMaximumPasswordLength()) {
                return new ValidatedResult<>("New password must cannot exceed " +
                        passwordValidator.getMaximumPasswordLength() + " characters.");
            }
            if (newPassword.equals(userEntity.getUsername())) {
                return new ValidatedResult<>("Password and username cannot be the same.");
            }

            userEntity.setPassword(encoder.encode(data.getNewPassword()));
        }

        // Every profile field is copied from data unconditionally, so a null in data becomes null
        // on the entity.
        userEntity.setFirstName(data.getFirstName());
        userEntity.setLastName(data.getLastName());
        userEntity.setEmail(data.getEmail());
        userEntity.setImageName(data.getImageName());
        userEntity.setBackgroundIndex(data.getAvatarBackgroundIndex());
        ValidatedResult<User> vr;

        try {
            // A save failure turns into an invalid result instead of an exception reaching the
            // caller.
            UserEntity edited = repository.save(userEntity);
            vr = new ValidatedResult<>(new User(edited), "User profile updated successfully.");
        }
        catch (Exception ex) {
            vr = new ValidatedResult<>("Error updating user profile.");
        }

        return vr;
    }

    @Override
    public ValidatedResult<User> updateLastLogin(String username) {
        if(username == null || username.isEmpty()) {
            throw new IllegalArgumentException("Username cannot be null");
        }

        ValidatedResult<User> vr;
        try {
            // Any exception here, including a username with no stored entity, is caught and
            // reported as an invalid result rather than thrown.
            UserEntity ue = repository.findByUsername(username);
            ue.setLastLogin(Instant.now());
            repository.save(ue);
            vr = new ValidatedResult<>("Last login updated successfully.", true);
        }
        catch (Exception e) {
            vr = new ValidatedResult<>("Error updating last login.");
        }

        return vr;
    }
}
