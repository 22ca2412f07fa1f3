/*
 * Message model for the UI. It is either started empty with a sender for a new message or copied
 * from a MessageEntity, and a null entity sender stays null.
 */
package com.torvaren.models;

import com.torvaren.api.entities.MessageEntity;

import java.time.Instant;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Message {
    private long id;
    private User sender;
    private User recipient;
    private String message;
    private Instant timestamp;
    private boolean messageRead;

    /**
     * A new message has id 0 and no recipient or text; the entity sets its time when it is stored.
     */
    public Message(User sender) {
        this.sender = sender;
    }

    public Message(MessageEntity entity) {
        this.id = entity.getId();
        this.sender = entity.getSender() == null ? null : new User(entity.getSender());
        this.recipient = new User(entity.getRecipient());
        this.message = entity.getMessage();
        this.timestamp = entity.getTimestamp();
        this.messageRead = entity.isMessageRead();
    }
}
