/*
 * Holds the outcome fields shared by single-item and multi-item update events: whether data
 * changed, which operation ran, and an optional message.
 */
package com.torvaren.crud_operations.events;

import lombok.Getter;

@Getter
public abstract class BaseDataUpdateEvent {

    private final boolean dataUpdated;
    private final CrudOpsOperation operation;
    private final String message;

    public BaseDataUpdateEvent(boolean dataUpdated, CrudOpsOperation operation, String message) {
        this.dataUpdated = dataUpdated;
        this.operation = operation;
        this.message = message;
    }
}
