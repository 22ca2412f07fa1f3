/*
 * Stores messages through the messages service, alerts the news notifier about the recipients when
 * storing succeeds, then publishes an ADD DataUpdateEvent with the result, valid or not. Each
 * Vaadin UI gets its own UI-scoped instance and listener set.
 */
package com.torvaren.crud_operations.message;

import com.torvaren.api.services.MessagesService;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.single.BaseCrudOperations;
import com.torvaren.listeners.NewsNotifier;
import com.torvaren.models.Message;
import com.torvaren.models.User;
import com.vaadin.flow.spring.annotation.UIScope;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
@UIScope
public class MessageCrudOps extends BaseCrudOperations<Message> {

    private final MessagesService service;
    private final NewsNotifier newsNotifier;

    public MessageCrudOps(MessagesService service, NewsNotifier newsNotifier) {
        this.service = service;
        this.newsNotifier = newsNotifier;
    }

    @Override
    public void update(Message data) {

    }

    @Override
    public void add(Message data) {
        ValidatedResult<Message> vr = service.add(data);
        // List.of rejects a null recipient with a NullPointerException, so a valid message needs
        // its recipient set.
        if (vr.isValid()) newsNotifier.messageStored(List.of(data.getRecipient()));
        notifyListeners(new DataUpdateEvent<>(vr.getData(), vr.isValid(), CrudOpsOperation.ADD, vr.getMessage()));
    }

    @Override
    public void delete(Message data) {

    }

    /**
     * Sends one message to several recipients in a single service call; listeners still get just
     * one ADD event, and the notifier gets the caller's list.
     */
    public void add(List<User> recipients, Message message) {
        ValidatedResult<Message> vr = service.add(recipients, message);
        if (vr.isValid()) newsNotifier.messageStored(recipients);
        notifyListeners(new DataUpdateEvent<>(vr.getData(), vr.isValid(), CrudOpsOperation.ADD, vr.getMessage()));
    }
}
