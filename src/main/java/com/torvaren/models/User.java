/*
 * User model for the UI, built from explicit values or from a UserEntity. It also carries password
 * fields and a previous login time. Lombok generates accessors and builders. Equality and hash
 * code use only the username, and toString returns the username.
 */
package com.torvaren.models;

import com.torvaren.api.entities.UserEntity;

import jakarta.validation.constraints.NotNull;

import java.time.Instant;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@SuperBuilder
@NoArgsConstructor
public class User {
    private long id;

    @NotNull
    @EqualsAndHashCode.Include
    private String username;

    @NotNull
    private String firstName;

    @NotNull
    private String lastName;

    @NotNull
    private String email;
    private String imageName;
    /**
     * Constructors apply this default, but builder-created instances get 0 unless the value is
     * set, because the initializer is not marked as a builder default.
     */
    private int avatarBackgroundIndex = -1;
    private String currentPassword;
    private String newPassword;
    private Instant previousLogin;

    /**
     * Delegates every other field to the six-argument constructor, then sets the id.
     */
    public User(long id, String username, String firstName, String lastName, String email, String imageName, int avatarBackgroundIndex) {
        this(username, firstName, lastName, email, imageName, avatarBackgroundIndex);
        this.id = id;
    }

    public User(String username, String firstName, String lastName, String email, String imageName, int avatarBackgroundIndex) {
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.imageName = imageName;
        this.avatarBackgroundIndex = avatarBackgroundIndex;
    }

    /**
     * The entity's lastLogin becomes previousLogin, and the background index from the entity
     * replaces the -1 default.
     */
    public User(UserEntity ue) {
        this.id = ue.getId();
        this.username = ue.getUsername();
        this.firstName = ue.getFirstName();
        this.lastName = ue.getLastName();
        this.email = ue.getEmail();
        this.previousLogin = ue.getLastLogin();

        // The image name is copied only when the entity has one; otherwise it keeps its null
        // default.
        if (ue.getImageName() != null) {
            this.imageName = ue.getImageName();
        }

        this.avatarBackgroundIndex = ue.getBackgroundIndex();
    }

    /**
     * For first name "Ann" and last name "Lee", true gives "Lee, Ann" and false gives "Ann Lee". A
     * null part is rendered as "null" by string concatenation.
     */
    public String getFormattedName(boolean lastNameFirst) {
        return lastNameFirst ? lastName + ", " + firstName : firstName + " " + lastName;
    }

    @Override
    public String toString() {
        return username;
    }
}
