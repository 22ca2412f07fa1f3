/*
 * Wraps the announcements repository so that callers get a ValidatedResult with a message instead
 * of an exception. Add, edit and delete each run in a transaction, and any exception becomes a
 * failed result. Reads turn entities into Announcement models, newest first. The new-announcement
 * check counts an org's rows, either all of them or only those after a given login.
 */
package com.torvaren.api.services.impl;

import com.torvaren.api.entities.AnnouncementEntity;
import com.torvaren.api.repositories.AnnouncementsRepository;
import com.torvaren.api.services.AnnouncementsService;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.Announcement;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AnnouncementsServiceImpl implements AnnouncementsService {
    private final AnnouncementsRepository repository;

    public AnnouncementsServiceImpl(@Autowired AnnouncementsRepository repository) {
        this.repository = repository;
    }

    @Override
    @Transactional
    public ValidatedResult<Announcement> add(Announcement data) {
        if (data == null) {
            return new ValidatedResult<>("Announcement cannot be null");
        }

        ValidatedResult<Announcement> vr;
        try {
            repository.save(new AnnouncementEntity(data));
            vr = new ValidatedResult<>("Announcement added successfully.", true);
        } catch (Exception e) {
            vr = new ValidatedResult<>("Error adding announcement.");
        }
        return vr;
    }

    @Override
    @Transactional
    public ValidatedResult<Announcement> edit(Announcement data) {
        if (data == null) {
            return new ValidatedResult<>("Announcement cannot be null");
        }

        ValidatedResult<Announcement> vr;
        try {
            // Edit changes only the text and the timestamp of a row that already exists; other
            // fields of data are ignored, and an unknown id gives a failed result rather than an
            // insert.
            Optional<AnnouncementEntity> entityOptional = repository.findById(data.getId());
            if (entityOptional.isEmpty()) {
                vr = new ValidatedResult<>("Announcement does not exist.");
            } else {
                AnnouncementEntity entity = entityOptional.get();
                entity.setMessage(data.getMessage());
                // Resetting the timestamp to now makes an edited announcement sort first in get
                // and count as new for anyone whose last login was earlier.
                entity.setTimestamp(Instant.now());
                repository.save(entity);
                vr = new ValidatedResult<>("Announcement edited successfully.", true);
            }
        } catch (Exception ex) {
            vr = new ValidatedResult<>("Error editing announcement.");
        }
        return vr;
    }

    @Override
    @Transactional
    public ValidatedResult<Announcement> delete(Announcement data) {
        ValidatedResult<Announcement> vr;
        try {
            // This method has no null check, so a null data throws inside the try and comes back
            // as the error result.
            repository.deleteById(data.getId());
            vr = new ValidatedResult<>("Announcement deleted successfully.", true);
        } catch (Exception ex) {
            vr = new ValidatedResult<>("Error removing announcement.");
        }
        return vr;
    }

    @Override
    public List<Announcement> get(long orgId) {
        List<Announcement> result = new ArrayList<>();
        // The repository already sorts newest first, and the conversion keeps that order.
        List<AnnouncementEntity> entities = repository.findByOrgIdOrderByTimestampDesc(orgId);
        entities.forEach(ae -> {
            result.add(new Announcement(ae));
        });
        return result;
    }

    @Override
    public boolean hasNewAnnouncements(Instant lastLogin, long orgId) {
        boolean hasNew;
        // With no last login, every announcement in the org counts as new; for example, an org
        // with 2 announcements returns true.
        if (lastLogin == null) {
            hasNew = repository.countByOrgId(orgId) > 0;
        } else {
            hasNew = repository.countByOrgIdAndTimestampAfter(orgId, lastLogin) > 0;
        }
        return hasNew;
    }
}
