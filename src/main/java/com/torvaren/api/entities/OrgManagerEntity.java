/*
 * Maps one row of the org_managers table, linking a user to an org as manager. The embedded key
 * holds both ids, and @MapsId fills each half of it from the matching relation, so the key and the
 * relations agree.
 */
package com.torvaren.api.entities;

import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapsId;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "org_managers")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "mgr_type")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class OrgManagerEntity {
    @EmbeddedId
    private OrgManagerEntityId id;
    @ManyToOne
    @MapsId("userId")
    private UserEntity user;
    @ManyToOne
    @MapsId("orgId")
    private OrgEntity org;
    /**
     * Read-only discriminator column: no insert or update writes this field, so it is only filled
     * from a stored row.
     */
    @Column(name="mgr_type", insertable=false, updatable=false)
    private String managerType;

    public OrgManagerEntity (OrgManagerEntityId id, UserEntity userEntity, OrgEntity orgEntity) {
        this.id = id;
        this.user = userEntity;
        this.org = orgEntity;
    }

    @Override
    public String toString() {
        // Needs both org and user set, or this throws NullPointerException.
        return this.org.getName() + "-" + this.user.getUsername();
    }
}
