/*
 * Runs announcement add, edit and delete through the announcements service and reports every
 * outcome, valid or not, to registered listeners as a DataUpdateEvent. Being UI-scoped, each
 * Vaadin UI gets its own instance and listener set. On a valid add or edit the news notifier is
 * told before the listeners.
 */
package com.torvaren.crud_operations.announcements;

import com.torvaren.api.services.AnnouncementsService;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.single.BaseCrudOperations;
import com.torvaren.listeners.NewsNotifier;
import com.torvaren.models.Announcement;
import com.vaadin.flow.spring.annotation.UIScope;

import org.springframework.stereotype.Component;

@Component
@UIScope
public class AnnouncementCrudOps extends BaseCrudOperations<Announcement> {

    private final AnnouncementsService service;
    private final NewsNotifier newsNotifier;

    public AnnouncementCrudOps(AnnouncementsService service, NewsNotifier newsNotifier) {
        this.service = service;
        this.newsNotifier = newsNotifier;
    }

    @Override
    public void update(Announcement data) {
        ValidatedResult<Announcement> vr = service.edit(data);
        // The sender id comes from the passed announcement, not the returned data, so the sender
        // must be set before the call; an invalid result skips the notifier.
        if (vr.isValid()) newsNotifier.announcementStored(data.getSender().getId());
        notifyListeners(new DataUpdateEvent<>(vr.getData(), vr.isValid(), CrudOpsOperation.UPDATE, vr.getMessage()));
    }

    @Override
    public void add(Announcement data) {
        ValidatedResult<Announcement> vr = service.add(data);
        if (vr.isValid()) newsNotifier.announcementStored(data.getSender().getId());
        notifyListeners(new DataUpdateEvent<>(vr.getData(), vr.isValid(), CrudOpsOperation.ADD, vr.getMessage()));
    }

    @Override
    public void delete(Announcement data) {
        ValidatedResult<Announcement> vr = service.delete(data);
        // Deletion never triggers the news notifier, only the listener event.
        notifyListeners(new DataUpdateEvent<>(vr.getData(), vr.isValid(), CrudOpsOperation.DELETE_SINGLE, vr.getMessage()));
    }
}
