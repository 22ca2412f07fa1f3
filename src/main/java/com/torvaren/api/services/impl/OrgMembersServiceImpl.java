/*
 * Manages org membership rows keyed by the pair of org id and user id, converting between
 * OrgMemberEntity and OrgMember. getAll lists an org's members sorted by name, and get lists the
 * orgs a user belongs to. deleteAll removes members one at a time and reports any it could not
 * delete; add saves one member, and in checks whether a pair exists.
 */
package com.torvaren.api.services.impl;

import com.torvaren.api.entities.OrgMemberEntity;
import com.torvaren.api.entities.OrgMemberEntityId;
import com.torvaren.api.repositories.OrgMembersRepository;
import com.torvaren.api.services.OrgMembersService;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.Org;
import com.torvaren.models.OrgMember;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrgMembersServiceImpl implements OrgMembersService {
    private final OrgMembersRepository repository;

    public OrgMembersServiceImpl(@Autowired OrgMembersRepository repository) {
        this.repository = repository;
    }

    @Override
    public List<OrgMember> getAll(long orgId) {
        List<OrgMember> members = new ArrayList<>();
        List<OrgMemberEntity> entities = repository.findByIdOrgId(orgId);
        entities.forEach(entity -> {
            members.add(new OrgMember(entity));
        });
        // The sort runs in memory on the formatted name in upper case, so "adams" comes before
        // "Baker".
        members.sort(Comparator.comparing(o -> o.getUser().getFormattedName(true).toUpperCase()));
        return members;
    }

    @Override
    public List<Org> get(long userId) {
        List<Org> orgs = new ArrayList<>();
        List<OrgMemberEntity> memberships = repository.findByIdUserId(userId);
        memberships.forEach(membership -> {
            // One Org is added for each membership row, in the order the repository returns them.
            orgs.add(new Org(membership.getOrg()));
        });
        return orgs;
    }

    @Override
    @Transactional
    public ValidatedResult<List<OrgMember>> deleteAll(Set<OrgMember> data) {
        if (data == null) {
            return new ValidatedResult<>("Orgs are null.");
        }

        // An empty set counts as a failure, not as a success that does nothing.
        if (data.isEmpty()) {
            return new ValidatedResult<>("Orgs are empty.");
        }

        List<OrgMember> notDeleted = new ArrayList<>();
        for (OrgMember member : data) {
            // The id is built outside the try, so a member whose org or user is null throws out of
            // the method instead of being added to notDeleted.
            OrgMemberEntityId id = new OrgMemberEntityId(member.getOrg().getId(), member.getUser().getId());
            try {
                // Failures are collected one member at a time, so one bad delete does not stop the
                // rest; for example, 3 members with 1 failure give a failed result that holds that
                // one member.
                repository.deleteById(id);
            } catch (Exception e) {
                notDeleted.add(member);
            }
        }

        ValidatedResult<List<OrgMember>> vr;
        if (notDeleted.isEmpty()) {
            vr = new ValidatedResult<>("Org member(s) deleted.", true);
        } else {
            vr = new ValidatedResult<>(notDeleted, "Error deleting org member(s).", false);
        }
        return vr;
    }

    @Override
    @Transactional
    public ValidatedResult<OrgMember> add(OrgMember data) {
        ValidatedResult<OrgMember> vr;

        if (data == null) {
            vr = new ValidatedResult<>("Org member cannot be null.");
        } else {
            try {
                OrgMemberEntity saved = repository.save(new OrgMemberEntity(data));
                // The result wraps a model built from the entity that save returned, so it shows
                // the row as it was stored.
                vr = new ValidatedResult<>(new OrgMember(saved), "Org member added.");
            } catch (Exception e) {
                vr = new ValidatedResult<>("Error adding org member.");
            }
        }
        return vr;
    }

    @Override
    public boolean in(long orgId, long userId) {
        OrgMemberEntityId id = new OrgMemberEntityId(orgId, userId);
        // existsById checks the pair without loading the row.
        return repository.existsById(id);
    }
}
