package com.torvaren.api.entities;

import com.torvaren.models.Org;
import com.torvaren.models.User;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * All org kinds share the "orgs" table, and the "org_type" column tells them apart. Equality
 * covers every field except the two relation lists, whose rows point back at this org.
 */
@Entity
@Table(name = "orgs")
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "org_type")

public class OrgEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    @Setter
    @NotNull
    @Column(unique = true)
    private String name;
    @Setter
    @NotNull
    @Column(unique = true)
    private String registrationCode;
    /**
     * Read-only mirror of the discriminator column, so a value set here is never written back.
     */
    @Setter
    @Column(name="org_type", insertable=false, updatable=false)
    private String orgType;
    /**
     * Removing an org also removes its member rows, and rows dropped from this list are deleted.
     */
    @Getter
    @EqualsAndHashCode.Exclude
    @OneToMany(mappedBy = "org", cascade = CascadeType.REMOVE, orphanRemoval = true)
    private List<OrgMemberEntity> members;
    @Getter
    @EqualsAndHashCode.Exclude
    @OneToMany(mappedBy = "org", cascade = CascadeType.REMOVE, orphanRemoval = true)
    private List<OrgManagerEntity> managers;

    /**
     * The id stays 0 until the database assigns it on insert.
     */
    public OrgEntity (String name, String registrationCode) {
        this.name = name;
        this.registrationCode = registrationCode;
    }

    public OrgEntity (long id, String name, String registrationCode) {
        this.id = id;
        this.name = name;
        this.registrationCode = registrationCode;
    }

    /**
     * Only id, name and registration code are copied. Members and managers stay null until set.
     */
    public OrgEntity (Org org) {
        this.id = org.getId();
        this.name = org.getName();
        this.registrationCode = org.getRegistrationCode();
    }

    /**
     * Refills the list in place (a loaded list must stay, for orphan removal), and null gives an
     * empty list. Each key takes this.id as it is at call time, so on an unsaved org every key has
     * orgId 0.
     */
    public void setManagers(List<User> managers) {
        if (this.managers == null) this.managers = new ArrayList<>(); else this.managers.clear();
        if (managers != null) {
            for (User user: managers) {
                OrgManagerEntityId id = new OrgManagerEntityId(this.id, user.getId());
                this.managers.add(new OrgManagerEntity(id, new UserEntity(user),this));
            }
        }
    }

    public void setMembers(List<User> members) {
        if (this.members == null) this.members = new ArrayList<>(); else this.members.clear();
        if (members != null) {
            for (User user: members) {
                OrgMemberEntityId id = new OrgMemberEntityId(this.id, user.getId());
                this.members.add(new OrgMemberEntity(id, new UserEntity(user),this));
            }
        }
    }

    /**
     * Returns only the name, so printing never walks the member or manager lists.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
