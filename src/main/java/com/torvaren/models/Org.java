/*
 * Org model for the UI, built either from plain values or from an OrgEntity, with its members and
 * managers converted into lightweight User objects. Lombok generates accessors and builders.
 * Equality and hash code depend only on the name, and toString returns the name alone.
 */
package com.torvaren.models;

import com.torvaren.api.entities.OrgEntity;
import com.torvaren.api.entities.OrgManagerEntity;
import com.torvaren.api.entities.OrgMemberEntity;
import com.torvaren.api.entities.UserEntity;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@SuperBuilder
@NoArgsConstructor
public class Org {
    private long id;

    @NotNull
    @EqualsAndHashCode.Include
    private String name;
    private String registrationCode;
    private List<User> members;
    private List<User> managers;

    /**
     * Both lists start empty, so code built this way can add members or managers without null
     * checks.
     */
    public Org(String name, String registrationCode) {
        this.name = name;
        this.registrationCode = registrationCode;
        members = new ArrayList<>();
        managers = new ArrayList<>();
    }

    public Org(long id, String name, String registrationCode) {
        this(name, registrationCode);
        this.id = id;
    }

    /**
     * Members and managers stay null here until setMembers or setManagers is called with the
     * entity.
     */
    public Org(OrgEntity org) {
        this.id = org.getId();
        this.name = org.getName();
        this.registrationCode = org.getRegistrationCode();
    }

    public void setManagers(List<User> managers) {
        this.managers = managers;
    }

    /**
     * Builds a fresh list holding one User per manager entity and discards any previous list.
     */
    public void setManagers(OrgEntity entity) {
        managers = new ArrayList<>();

        for (OrgManagerEntity mgr : entity.getManagers()) {
            managers.add(create(mgr.getUser()));
        }
    }

    public void setMembers(OrgEntity entity) {
        members = new ArrayList<>();

        for (OrgMemberEntity member : entity.getMembers()) {
            members.add(create(member.getUser()));
        }
    }

    /**
     * Copies only id, username, names and email. Because the no-args constructor runs User's field
     * initializer, avatarBackgroundIndex is -1, while image name and previous login stay null.
     */
    private User create(UserEntity ue) {
        User user = new User();
        user.setId(ue.getId());
        user.setUsername(ue.getUsername());
        user.setFirstName(ue.getFirstName());
        user.setLastName(ue.getLastName());
        user.setEmail(ue.getEmail());
        return user;
    }

    @Override
    public String toString() {
        return name;
    }
}
