/*
 * Defines how an org's managers are managed: replacing the whole manager set of an org, listing
 * the orgs a user manages, and checking one org and user pair.
 */
package com.torvaren.api.services;

import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.Org;
import com.torvaren.models.User;

import java.util.List;
import java.util.Set;

public interface OrgManagersService {
    ValidatedResult<List<User>> update(Org org, Set<User> data);

    List<Org> getManagedOrgs(long userId);
    boolean managesOrg(long orgId, long userId);
}
