/*
 * Holds one account as a database row. A new row is built from the registration form's details; a
 * reference to a stored account is built from a User model. ExistingUser reads the stored row at
 * sign-in, including its eagerly loaded roles.
 */
package com.torvaren.api.entities;

import com.torvaren.models.RegistrationDetails;
import com.torvaren.models.User;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "users")
@Getter
@Setter
@NoArgsConstructor
public class UserEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    @Column(unique = true, nullable = false)
    private String username;
    private String password;
    /**
     * Unlike the username, the email may be null.
     */
    @Column(unique = true)
    private String email;
    private String firstName;
    private String lastName;
    private String imageName;
    private int backgroundIndex;
    /**
     * Stored time of the latest sign-in; ExistingUser takes it as previousLogin.
     */
    private Instant lastLogin;
    /**
     * Loaded with the user, because sign-in reads the roles outside a transaction.
     */
    @OneToMany(mappedBy = "user", fetch = FetchType.EAGER)
    private List<UserRoleEntity> roles = new ArrayList<>();

    /**
     * The password is expected to be hashed already.
     */
    public UserEntity(RegistrationDetails details) {
        // The id stays 0 until the identity column assigns one on insert; imageName and lastLogin
        // stay null and backgroundIndex stays 0.
        this.username = details.getUsername();
        this.password = details.getPassword();
        this.email = details.getEmail();
        this.firstName = details.getFirstName();
        this.lastName = details.getLastName();
    }

    /**
     * Reference to an existing user; the password and roles are not part of the model.
     */
    public UserEntity(User user) {
        // The id is copied so this object stands for the stored row, as MessageEntity uses it for
        // sender and recipient; lastLogin stays null.
        this.id = user.getId();
        this.username = user.getUsername();
        this.email = user.getEmail();
        this.firstName = user.getFirstName();
        this.lastName = user.getLastName();
        this.imageName = user.getImageName();
        // The model's avatarBackgroundIndex is stored as backgroundIndex.
        this.backgroundIndex = user.getAvatarBackgroundIndex();
    }
}
