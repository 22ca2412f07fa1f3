/*
 * Stores and reads user messages through the messages repository and returns a ValidatedResult
 * where a write can fail. Writes run in transactions. The add that takes a list calls the single
 * add once per recipient, so each recipient's copy is saved as its own row. update carries over
 * only the read flag, and reads return one recipient's messages as Message models, newest first.
 */
package com.torvaren.api.services.impl;

import com.torvaren.api.entities.MessageEntity;
import com.torvaren.api.repositories.MessagesRepository;
import com.torvaren.api.services.MessagesService;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.Message;
import com.torvaren.models.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MessagesServiceImpl implements MessagesService {
    private final MessagesRepository repository;

    public MessagesServiceImpl(@Autowired MessagesRepository repository) {
        this.repository = repository;
    }

    @Override
    @Transactional
    public void update(List<Message> messages) {
        if (messages == null) {
            return;
        }

        for (Message m : messages) {
            // A message whose id has no row is skipped without error, and an empty list does
            // nothing.
            Optional<MessageEntity> messageOptional = repository.findById(m.getId());
            if (messageOptional.isPresent()) {
                MessageEntity entity = messageOptional.get();
                // Only the read flag is copied from the model; any other change in m is not saved.
                entity.setMessageRead(m.isMessageRead());
                repository.save(entity);
            }
        }
    }

    @Override
    @Transactional
    public ValidatedResult<Message> add(Message data) {
        if (data == null) {
            return new ValidatedResult<>("Message is null");
        }

        ValidatedResult<Message> vr;
        try {
            repository.save(new MessageEntity(data));
            vr = new ValidatedResult<>("Message sent.", true);
        } catch (Exception e) {
            vr = new ValidatedResult<>("Error sending message");
        }
        return vr;
    }

    @Override
    @Transactional
    public void delete(long id) {
        // No result object is returned here, so anything the repository throws for this id reaches
        // the caller.
        repository.deleteById(id);
    }

    @Override
    @Transactional
    public ValidatedResult<Message> add(List<User> recipients, Message message) {
        // An empty recipient list passes this check, saves nothing and still reports success.
        if (recipients == null || message == null) {
            return new ValidatedResult<>("Null data received");
        }

        ValidatedResult<Message> vr;
        try {
            // One Message instance is reused. Its recipient is overwritten before each add, which
            // builds an entity from its state at that moment. After the loop, message holds the
            // last recipient. A failed add ends the loop with a failed result.
            recipients.forEach(recipient -> {
                message.setRecipient(recipient);
                // The single add is called on this object directly, not through the Spring proxy,
                // so it runs inside this method's transaction; recipients after the one that fails
                // receive no copy.
                if (!add(message).isValid()) throw new IllegalStateException("Error sending message");
            });
            vr = new ValidatedResult<>("Message sent.", true);
        } catch (Exception ex) {
            vr = new ValidatedResult<>("Error sending message");
        }

        return vr;
    }

    @Override
    public List<Message> getMessages(long recipientId) {
        List<Message> messages = new ArrayList<>();
        List<MessageEntity> entities = repository.findByRecipientIdOrderByTimestampDesc(recipientId);
        entities.forEach(me -> {
            messages.add(new Message(me));
        });
        return messages;
    }

    @Override
    public boolean hasUnreadMessages(long recipientId) {
        // The count runs in the database, so no messages are loaded just to find out whether one
        // is unread.
        return repository.countByRecipientIdAndMessageReadFalse(recipientId) > 0;
    }
}
