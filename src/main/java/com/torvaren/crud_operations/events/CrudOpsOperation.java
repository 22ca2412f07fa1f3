/*
 * Names the kinds of data change an event reports, each with a progressive-tense action label.
 */
package com.torvaren.crud_operations.events;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum CrudOpsOperation {
    ADD("Adding"),
    UPDATE("Updating"),
    DELETE_SINGLE("Deleting"),
    DELETE_ALL("Deleting all"),
    ADD_ALL("Adding all");

    private final String action;
}
