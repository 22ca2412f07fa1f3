/*
 * Stores one role held by one user. Its key embeds the user id and the role, and @MapsId fills the
 * key's userId from the user relation.
 */
package com.torvaren.api.entities;

import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapsId;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "user_roles")
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class UserRoleEntity {
    @EmbeddedId
    private UserRoleEntityId id;
    @ManyToOne
    @MapsId("userId")
    private UserEntity user;
}
