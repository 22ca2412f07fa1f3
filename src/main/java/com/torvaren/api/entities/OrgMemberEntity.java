/*
 * Maps one row of org_members, linking a user to an org as member, keyed by OrgMemberEntityId with
 * @MapsId binding each half of the key to its relation. It is built from an OrgMember model or
 * from a ready key plus both entities.
 */
package com.torvaren.api.entities;

import com.torvaren.models.OrgMember;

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
@Table(name = "org_members")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "member_type")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class OrgMemberEntity {
    @EmbeddedId
    private OrgMemberEntityId id;
    @ManyToOne
    @MapsId("userId")
    private UserEntity user;
    @ManyToOne
    @MapsId("orgId")
    private OrgEntity org;
    /**
     * Read-only discriminator column, filled only from the stored row.
     */
    @Column(name="member_type", insertable=false, updatable=false)
    private String memberType;

    public OrgMemberEntity(OrgMember data) {
        user = new UserEntity(data.getUser());
        org = new OrgEntity(data.getOrg());
        // The key is built last because it reads the ids of the two entities just made, so org id
        // 5 and user id 9 give the key (5, 9).
        this.id = new OrgMemberEntityId(org.getId(), user.getId());
    }

    public OrgMemberEntity (OrgMemberEntityId id, UserEntity userEntity, OrgEntity orgEntity) {
        this.id = id;
        this.user = userEntity;
        this.org = orgEntity;
    }

    @Override
    public String toString() {
        return this.org.getName() + "-" + this.user.getUsername();
    }
}
