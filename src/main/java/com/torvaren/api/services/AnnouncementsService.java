package com.torvaren.api.services;

import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.Announcement;

import java.time.Instant;
import java.util.List;

/**
 * Write operations report their outcome in a ValidatedResult instead of throwing. A null lastLogin
 * makes every announcement in the org count as new. Editing resets an announcement's timestamp, so
 * it counts as new again.
 */
public interface AnnouncementsService {
    /**
     * Adds an announcement to the database.
     *
     * @param data The announcement to be added
     * @return Returns a ValidatedResult<Announcement> with the necessary information.
     */
    ValidatedResult<Announcement> add(Announcement data);

    /**
     * Updates an announcement in the database
     *
     * @param data The corresponding updated Announcement
     * @return Returns a ValidatedResult<Announcement> with the necessary information.
     */
    ValidatedResult<Announcement> edit(Announcement data);

    /**
     * Deletes an announcement from the database.
     *
     * @param data The Announcement to be deleted.
     * @return Returns a ValidatedResult<Announcement> with the necessary information.
     */
    ValidatedResult<Announcement> delete(Announcement data);

    /**
     * Gets all Announcements for a given org by using its org id
     *
     * @param orgId The org ID
     * @return Returns a list of Announcements for the given org
     */
    List<Announcement> get(long orgId);

    /**
     * Determines if a user has any new Announcements since their most recent login
     *
     * @param lastLogin The last login date of the user
     * @param orgId     The ID of the organization
     * @return Returns true if they've received an Announcement since their last login, false otherwise
     */
    boolean hasNewAnnouncements(Instant lastLogin, long orgId);
}
