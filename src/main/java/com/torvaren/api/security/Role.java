package com.torvaren.api.security;

import lombok.RequiredArgsConstructor;

/**
 * The stored role strings. toString() gives the value kept in the user_roles table.
 */
@RequiredArgsConstructor
public enum Role {
    USER("user"),
    ADMIN("admin"),
    ORG_MGR("org_mgr");

    private final String value;

    @Override
    public String toString() {
        return value;
    }
}
