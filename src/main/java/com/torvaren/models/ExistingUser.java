/*
 * Spring Security principal built from a UserEntity at sign-in; it copies the id, username, stored
 * password and roles into final fields.
 */
package com.torvaren.models;

import com.torvaren.api.entities.UserEntity;

import java.time.Instant;
import java.util.Collection;
import java.util.List;

import lombok.Getter;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The signed-in principal. previousLogin is the last login stored before this sign-in, because
 * the sign-in itself overwrites the stored value.
 */
@Getter
public class ExistingUser implements UserDetails {
    private final long userId;
    private final String username;
    private final String password;
    private final Instant previousLogin;
    private final List<GrantedAuthority> authorities;

    public ExistingUser(UserEntity user) {
        this.userId = user.getId();
        this.username = user.getUsername();
        this.password = user.getPassword();
        this.previousLogin = user.getLastLogin();
        // Reads the eagerly loaded roles. Each role key already holds a SimpleGrantedAuthority, so
        // it is only cast. A user with no role rows gets an empty, unmodifiable list.
        this.authorities = user.getRoles().stream()
                .map(role -> (GrantedAuthority) role.getId().getRole()).toList();
    }

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return authorities;
    }
}
