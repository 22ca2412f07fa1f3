package com.torvaren.api.repositories;

import com.torvaren.api.entities.AnnouncementEntity;

import java.time.Instant;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AnnouncementsRepository extends JpaRepository<AnnouncementEntity, Long> {
    /**
     * Counts the number of announcements for a given organization that were timed after the previous user login
     *
     * @param orgId         The ID of the organization that the announcements must be within
     * @param lastUserLogin The timestamp of the last user login
     * @return Returns the amount of posted announcements for the given organization
     */
    long countByOrgIdAndTimestampAfter(long orgId, Instant lastUserLogin);

    /**
     * Newest first. The service keeps this order when it converts the entities to models.
     */
    List<AnnouncementEntity> findByOrgIdOrderByTimestampDesc(long orgId);

    /**
     * Used when there is no previous login, so any announcement in the org counts as new.
     */
    int countByOrgId(long orgId);
}
