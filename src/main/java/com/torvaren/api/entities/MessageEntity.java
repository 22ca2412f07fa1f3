/*
 * Holds one direct message as a database row, converted from the Message model and back. The
 * constructor copies everything except the timestamp, which the pre-persist callback sets when the
 * row is first inserted.
 */
package com.torvaren.api.entities;

import com.torvaren.models.Message;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.Table;

import java.time.Instant;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One row per recipient. A null sender is a system message.
 */
@Entity
@Table(name = "messages")
@Getter
@Setter
@NoArgsConstructor
public class MessageEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    @ManyToOne
    private UserEntity sender;
    @ManyToOne(optional = false)
    private UserEntity recipient;
    private String message;
    private Instant timestamp;
    /**
     * Whether the recipient has read it; the model and the entity copy it to each other.
     */
    private boolean messageRead;

    public MessageEntity(Message data) {
        this.id = data.getId();
        // A null model sender is mapped straight through instead of building a UserEntity from it.
        this.sender = data.getSender() == null ? null : new UserEntity(data.getSender());
        this.recipient = new UserEntity(data.getRecipient());
        this.message = data.getMessage();
        this.messageRead = data.isMessageRead();
    }

    /**
     * JPA calls this just before the row is first persisted, so the stored time is the insert
     * time, not any time set on the model.
     */
    @PrePersist
    void stamp() {
        timestamp = Instant.now();
    }
}
