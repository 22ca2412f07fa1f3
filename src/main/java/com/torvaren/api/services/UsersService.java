package com.torvaren.api.services;

import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.User;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * The lookups by username and email return null when no user matches, so callers must check for
 * null. edit and updateLastLogin report their outcome through a ValidatedResult.
 */
public interface UsersService {
    /**
     * Gets a user from the database who corresponds to the provided username.
     *
     * @param username The username of the corresponding user
     * @return The store User entity with the given username. Null if not found
     */
    User get(String username);

    /**
     * Gets a user from the database by a given email.
     *
     * @param email The email used to log in with
     * @return A User who corresponds to the email provided. Null if not present
     */
    User from(String email);

    /**
     * Gets a user from the database by a given ID
     *
     * @param userId The ID of the user
     * @return A User with the corresponding ID
     */
    User get(long userId);

    /**
     * Gets a list of all of the users stored in the database.
     *
     * @return A list of all of the User objects in the database
     */
    List<User> getAll();

    /**
     * Gets a list of users based on the pageable and filterstring received.
     *
     * @param pageable     The pageable containing the pagination data for the query
     * @param filterString The string to filter the names by
     * @return Returns a list of users from the database that are paged
     */
    List<User> get(Pageable pageable, String filterString);

    /**
     * Updates the user settings in the database and returns the result to the UI so action results can be displayed
     *
     * @param data The corresponding model received from the UI when a user updates their settings
     * @return A ValidatedResult which pertains to the result of the update on the database and the associated User.
     */
    ValidatedResult<User> edit(User data);

    /**
     * Updates the lastLogin variable to the current Timestamp.
     *
     * @param username The username of the user to be updated
     * @return A ValidatedResult which pertains to the result of the update on the database and the associated User.
     */
    ValidatedResult<User> updateLastLogin(String username);
}
