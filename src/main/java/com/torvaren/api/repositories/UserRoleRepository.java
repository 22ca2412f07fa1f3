/*
 * Offers only the inherited JpaRepository create, read, update, delete and paging operations for
 * user role rows, keyed by the composite UserRoleEntityId.
 */
package com.torvaren.api.repositories;

import com.torvaren.api.entities.UserRoleEntity;
import com.torvaren.api.entities.UserRoleEntityId;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRoleRepository extends JpaRepository<UserRoleEntity, UserRoleEntityId> {
}
