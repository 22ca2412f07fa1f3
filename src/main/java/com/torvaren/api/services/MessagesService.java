package com.torvaren.api.services;

import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.Message;
import com.torvaren.models.User;

import java.util.List;

/**
 * Each stored message has a single recipient, and sending to several users stores one per
 * recipient. update copies only the read flag and skips ids that are not found.
 */
public interface MessagesService {
    /**
     * Updates the status of a corresponding list of messages. This only pertains to
     * the messages' isRead flag.
     * @param data The list of messages to be updated
     */
    void update(List<Message> data);

    /**
     * Adds a message to the database
     * @param data The Message to be added
     * @return Returns a ValidatedResult<Message> with the necessary information.
     */
    ValidatedResult<Message> add(Message data);

    /**
     * Gets the list of Messages for a specific user.
     * @param recipientId The recipient ID of the messages
     * @return Returns a list of Messages
     */
    List<Message> getMessages(long recipientId);

    /**
     * Determines if a user has any unread messages
     * @param recipientId The ID of the user
     * @return Returns true if they have any unread messages, false otherwise
     */
    boolean hasUnreadMessages(long recipientId);

    /**
     * Deletes a message from the database
     * @param id The id of the message
     */
    void delete(long id);

    /**
     * Sends a message to all users in the list
     * @param recipients The users to receive the message
     * @param message The message to be sent
     * @return Returns a ValidatedResult<Message> with the result of sending the message
     */
    ValidatedResult<Message> add(List<User> recipients, Message message);
}
