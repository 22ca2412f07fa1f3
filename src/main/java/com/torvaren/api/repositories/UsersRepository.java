/*
 * Spring Data derives each query from its method name: exact lookups by username or by email, and
 * a case-insensitive substring search on username that returns only the page the Pageable asks
 * for.
 */
package com.torvaren.api.repositories;

import com.torvaren.api.entities.UserEntity;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UsersRepository extends JpaRepository<UserEntity, Long> {
    /**
     * Like any single-entity Spring Data query, this returns null when no user has the username.
     */
    UserEntity findByUsername(String username);

    UserEntity findByEmail(@NotBlank @Email String email);

    List<UserEntity> findByUsernameContainingIgnoreCase(String username, Pageable pageable);
}
