package com.torvaren.models;

import com.torvaren.api.entities.OrgMemberEntity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user's membership in an org. Equal when user and org are equal.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OrgMember {
    private User user;
    private Org org;

    public OrgMember(OrgMemberEntity entity) {
        this.user = new User(entity.getUser());
        this.org = new Org(entity.getOrg());
    }
}
