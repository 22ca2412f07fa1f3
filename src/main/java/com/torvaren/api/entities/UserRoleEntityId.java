package com.torvaren.api.entities;

import com.torvaren.converters.SimpleGrantedAuthorityConverter;

import jakarta.persistence.Convert;
import jakarta.persistence.Embeddable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * Composite key of user and role, so a user holds each role at most once.
 */
@Embeddable
@Getter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class UserRoleEntityId {
    private long userId;
    @Convert(converter = SimpleGrantedAuthorityConverter.class)
    private SimpleGrantedAuthority role;
}
