/*
 * An event that carries one affected item beside the shared outcome fields; data is whatever the
 * service returned, so it can be null when the service reports failure.
 */
package com.torvaren.crud_operations.events;

import lombok.Getter;

@Getter
public class DataUpdateEvent<T> extends BaseDataUpdateEvent {

    private final T data;

    public DataUpdateEvent(T data, boolean dataUpdated, CrudOpsOperation operation) {
        // Leaves the message null.
        this(data, dataUpdated, operation, null);
    }

    public DataUpdateEvent(T data, boolean dataUpdated, CrudOpsOperation operation, String message) {
        super(dataUpdated, operation, message);
        this.data = data;
    }
}
