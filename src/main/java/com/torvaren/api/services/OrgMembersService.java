package com.torvaren.api.services;

import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.Org;
import com.torvaren.models.OrgMember;

import java.util.List;
import java.util.Set;

/**
 * Membership is keyed by the org and user pair. getAll sorts members by formatted name, ignoring
 * case. deleteAll keeps going after a failed delete and returns only the members that failed.
 */
public interface OrgMembersService {
    /**
     * Gets all of the org members for a given organization.
     *
     * @param orgId The ID of the organization
     * @return Returns a list of members in the organization
     */
    List<OrgMember> getAll(long orgId);

    /**
     * Gets a list of organizations that the user has been involved in
     *
     * @param userId The ID of the user
     * @return Returns a list of orgs for the user
     */
    List<Org> get(long userId);

    /**
     * Deletes a set of members from their organizations
     *
     * @param members The members to be removed
     * @return Returns a ValidatedResult which pertains to the members which could not be deleted
     */
    ValidatedResult<List<OrgMember>> deleteAll(Set<OrgMember> members);

    /**
     * Adds an org member to the database
     *
     * @param data The org member to be added
     * @return Returns a ValidatedResult which pertains to the added org member
     */
    ValidatedResult<OrgMember> add(OrgMember data);

    /**
     * Determines if a user is in an organization or not
     *
     * @param orgId  The ID of the organization
     * @param userId The ID of the user
     * @return Returns true if they are in the organization, false otherwise
     */
    boolean in(long orgId, long userId);
}
