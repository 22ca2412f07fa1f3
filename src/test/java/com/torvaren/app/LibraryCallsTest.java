/*
 * Calls library services and operations directly, without a screen, and checks the database with
 * JDBC. The first test replaces an org's managers through OrgManagerUpdateAllOperation and watches
 * the events its listeners receive. The second changes managers on a loaded OrgEntity and hashes a
 * fresh one. The third runs OrgMembersService and UsersService queries, including null, empty and
 * unknown inputs.
 */
package com.torvaren.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvaren.api.entities.OrgEntity;
import com.torvaren.api.services.OrgMembersService;
import com.torvaren.api.services.UsersService;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.MultiDataUpdateEvent;
import com.torvaren.crud_operations.listeners.MultiDataUpdateListener;
import com.torvaren.crud_operations.org_managers.OrgManagerUpdateAllOperation;
import com.torvaren.models.Org;
import com.torvaren.models.OrgMember;
import com.torvaren.models.User;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.data.domain.Pageable;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

class LibraryCallsTest extends AppTestBase {

    @Test
    void orgManagerUpdateReplacesTheManagersWithOneUpdateEvent() {
        User keep = newUser("Keep");
        User drop = newUser("Drop");
        User added = newUser("Added");
        Org org = newOrg("Managed");
        addManager(org, keep);
        addManager(org, drop);
        // The model is given the same managers as the rows just inserted, as a loaded org would
        // carry.
        org.setManagers(List.of(keep, drop));
        OrgManagerUpdateAllOperation operation = ctx.getBean(OrgManagerUpdateAllOperation.class);
        List<MultiDataUpdateEvent<User>> events = new ArrayList<>();
        operation.addListener(events::add);
        // A listener may unregister itself while it handles the event.
        operation.addListener(new MultiDataUpdateListener<>() {
            @Override
            public void handleMultiDataUpdate(MultiDataUpdateEvent<User> event) {
                operation.removeListener(this);
            }
        });

        // Drop is replaced by added while keep stays. The recording listener gets exactly one
        // UPDATE event with the new set, even though the other listener removes itself during this
        // dispatch.
        operation.update(org, Set.of(keep, added));
        assertEquals(1, events.size());
        assertEquals(CrudOpsOperation.UPDATE, events.get(0).getOperation());
        assertTrue(events.get(0).isDataUpdated());
        assertEquals(Set.of(keep, added), Set.copyOf(events.get(0).getData()));
        // Keep was registered before added, so its generated id is lower and it sorts first.
        assertEquals(List.of(keep.getId(), added.getId()), jdbc.queryForList(
                "SELECT user_id FROM org_managers WHERE org_id = ? ORDER BY user_id", Long.class, org.getId()));

        // A null set is refused with a failed event carrying the message, and only the recording
        // listener is left to receive it.
        operation.update(org, null);
        assertEquals(2, events.size());
        assertFalse(events.get(1).isDataUpdated());
        assertEquals("List of managers is null.", events.get(1).getMessage());
    }

    @Test
    void loadedOrgEntityTakesNewManagersAndHashes() {
        User keep = newUser("Keep");
        User drop = newUser("Drop");
        Org org = newOrg("Entity");
        addManager(org, keep);
        addManager(org, drop);
        EntityManager em = ctx.getBean(EntityManager.class);
        // Within one transaction the entity is loaded, given only keep as manager and flushed, so
        // the join rows are rewritten.
        new TransactionTemplate(ctx.getBean(PlatformTransactionManager.class)).executeWithoutResult(status -> {
            OrgEntity entity = em.find(OrgEntity.class, org.getId());
            entity.setManagers(List.of(keep));
            em.flush();
        });
        assertEquals(List.of(keep.getId()), jdbc.queryForList(
                "SELECT user_id FROM org_managers WHERE org_id = ?", Long.class, org.getId()));

        // Each member row points back at the org, and hashing must not walk in a circle.
        OrgEntity fresh = new OrgEntity(org.getId(), org.getName(), org.getRegistrationCode());
        // Putting the entity in a HashSet and finding it again calls hashCode and equals, which
        // must terminate and agree.
        fresh.setMembers(List.of(keep));
        assertTrue(new HashSet<>(List.of(fresh)).contains(fresh));
    }

    @Test
    void orgMembersAndUsersServicesWorkAgainstTheDatabase() {
        OrgMembersService members = ctx.getBean(OrgMembersService.class);
        UsersService users = ctx.getBean(UsersService.class);
        Org org = newOrg("Services");
        User bravo = newUser("bravo");
        User alpha = newUser("alpha");
        User charlie = newUser("Charlie");
        // Bravo is added by SQL and the others through the service, and getAll lists all three.
        addMember(org, bravo);
        assertTrue(members.add(new OrgMember(alpha, org)).isValid());
        assertTrue(members.add(new OrgMember(charlie, org)).isValid());
        // A null member is refused with an invalid result rather than an exception.
        assertFalse(members.add(null).isValid());
        // Sorted by "Tester, <first name>" ignoring case.
        assertEquals(List.of(alpha, bravo, charlie), members.getAll(org.getId()).stream().map(OrgMember::getUser).toList());
        assertTrue(members.in(org.getId(), alpha.getId()));
        // Looked up by user id, the service returns the orgs that user belongs to.
        assertEquals(List.of(org), members.get(alpha.getId()));

        // Two members are removed in one call, and charlie is left.
        assertTrue(members.deleteAll(Set.of(new OrgMember(alpha, org), new OrgMember(bravo, org))).isValid());
        assertEquals(List.of(charlie), members.getAll(org.getId()).stream().map(OrgMember::getUser).toList());
        assertFalse(members.in(org.getId(), alpha.getId()));
        // An empty set and a null set fail with different messages.
        assertEquals("Orgs are empty.", members.deleteAll(Set.of()).getMessage());
        assertEquals("Orgs are null.", members.deleteAll(null).getMessage());

        assertEquals(alpha.getEmail(), users.get(alpha.getUsername()).getEmail());
        // Unknown usernames, emails and ids give null rather than an exception.
        assertNull(users.get("nobody"));
        assertThrows(IllegalArgumentException.class, () -> users.get(""));
        assertEquals(alpha, users.from(alpha.getEmail()));
        assertNull(users.from("nobody@example.com"));
        assertEquals(alpha, users.get(alpha.getId()));
        assertNull(users.get(-1L));
        assertTrue(users.getAll().containsAll(List.of(alpha, bravo, charlie)));
        // The paged search finds charlie with an upper-case term, so matching ignores case.
        assertEquals(List.of(charlie), users.get(Pageable.unpaged(), "CHARLIE"));
    }
}
