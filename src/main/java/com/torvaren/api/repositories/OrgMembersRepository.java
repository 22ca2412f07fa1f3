package com.torvaren.api.repositories;

import com.torvaren.api.entities.OrgMemberEntity;
import com.torvaren.api.entities.OrgMemberEntityId;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * Keyed by the composite OrgMemberEntityId. The derived finders go through the id, so
 * findByIdOrgId matches id.orgId and findByIdUserId matches id.userId.
 */
@Repository
public interface OrgMembersRepository extends CrudRepository<OrgMemberEntity, OrgMemberEntityId> {
    /**
     * Gets the list of org members associated with the organization
     *
     * @param orgId The ID of the organization
     * @return Returns a list of corresponding entries for the organization
     */
    List<OrgMemberEntity> findByIdOrgId(long orgId);

    /**
     * Gets the list of orgs that a user is involved in
     *
     * @param userId The ID of the user
     * @return Returns a list of corresponding entries for the user
     */
    List<OrgMemberEntity> findByIdUserId(long userId);
}
