/*
 * Brings an org's manager rows into line with a wanted set of users by comparing it with the org's
 * current managers. Rows for managers who were dropped are deleted by their composite id, rows for
 * new managers are saved, and the list of managers afterwards is returned. Lookups list the orgs a
 * user manages and check whether a row exists for one org and user pair.
 */
package com.torvaren.api.services.impl;

import com.torvaren.api.entities.OrgEntity;
import com.torvaren.api.entities.OrgManagerEntity;
import com.torvaren.api.entities.OrgManagerEntityId;
import com.torvaren.api.entities.UserEntity;
import com.torvaren.api.repositories.OrgManagersRepository;
import com.torvaren.api.services.OrgManagersService;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.Org;
import com.torvaren.models.User;

import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgManagersServiceImpl implements OrgManagersService {
    private final OrgManagersRepository repository;

    public OrgManagersServiceImpl(@Autowired OrgManagersRepository repository) {
        this.repository = repository;
    }

    @Override
    @Transactional
    public ValidatedResult<List<User>> update(Org org, Set<User> data) {
        List<User> currentManagers = new ArrayList<>();
        ValidatedResult<List<User>> vr;
        // A null set fails at once; a null org is not checked here, but with a non-null set it
        // throws inside the try and becomes the error result.
        if (data == null) {
            vr = new ValidatedResult<>("List of managers is null.");
        } else {
            try {
                // The earlier managers come from the org model, not from the repository, and
                // contains on User decides who is kept, removed or added.
                List<User> previousManagers = org.getManagers();
                // Example: earlier managers {A, B} and data {B, C}; A's row is deleted, B is kept,
                // C's row is saved, and the result is [B, C].
                for (User manager : previousManagers) {
                    if (!data.contains(manager)) {
                        repository.deleteById(new OrgManagerEntityId(org.getId(), manager.getId()));
                    } else {
                        currentManagers.add(manager);
                    }
                }

                for (User user : data) {
                    if (!previousManagers.contains(user)) {
                        OrgManagerEntity managerEntity = new OrgManagerEntity();
                        managerEntity.setId(new OrgManagerEntityId(org.getId(), user.getId()));
                        // The new row holds the composite id and also entities built from the user
                        // and org models.
                        managerEntity.setUser(new UserEntity(user));
                        managerEntity.setOrg(new OrgEntity(org));
                        repository.save(managerEntity);

                        currentManagers.add(user);
                    }
                }
                vr = new ValidatedResult<>(currentManagers, "Managers updated successfully.", true);
            } catch (Exception ex) {
                // On any exception the list built so far is thrown away, and only the error
                // message goes back to the caller.
                vr = new ValidatedResult<>("Error updating managers.");
            }
        }
        return vr;
    }

    @Override
    public List<Org> getManagedOrgs(long userId) {
        List<Org> orgs = new ArrayList<>();
        List<OrgManagerEntity> managedOrgs = repository.findByIdUserId(userId);
        managedOrgs.forEach(ome -> {
            orgs.add(new Org(ome.getOrg()));
        });
        return orgs;
    }

    @Override
    public boolean managesOrg(long orgId, long userId) {
        OrgManagerEntityId id = new OrgManagerEntityId(orgId, userId);
        // True only when a manager row exists for this exact org and user pair.
        return repository.findById(id).isPresent();
    }
}
