/*
 * Composite key for a manager row, made of an org id and a user id; equality compares both values.
 */
package com.torvaren.api.entities;

import jakarta.persistence.Embeddable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Embeddable
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class OrgManagerEntityId {
    @Getter
    private long orgId;
    @Getter
    private long userId;
}
