package com.torvaren.api.repositories;

import com.torvaren.api.entities.OrgManagerEntity;
import com.torvaren.api.entities.OrgManagerEntityId;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * Keyed by the composite OrgManagerEntityId, so there is one row per org and user pair. Looking up
 * that id tells whether a user manages an org.
 */
@Repository
public interface OrgManagersRepository extends CrudRepository<OrgManagerEntity, OrgManagerEntityId> {
    /**
     * Gets a list of all the orgs that a specific user manages
     *
     * @param userId The ID of the user
     * @return Returns the list of orgs that they manage
     */
    List<OrgManagerEntity> findByIdUserId(long userId);
}
