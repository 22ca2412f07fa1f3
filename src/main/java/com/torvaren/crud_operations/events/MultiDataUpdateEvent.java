package com.torvaren.crud_operations.events;

import java.util.Collection;

import lombok.Getter;

/**
 * Bulk counterpart of DataUpdateEvent; data can be null when no records are returned.
 */
@Getter
public class MultiDataUpdateEvent<T> extends BaseDataUpdateEvent {

    private final Collection<T> data;

    /**
     * Leaves message null.
     */
    public MultiDataUpdateEvent(Collection<T> data, boolean dataUpdated, CrudOpsOperation operation) {
        this(data, dataUpdated, operation, null);
    }

    public MultiDataUpdateEvent(boolean dataUpdated, CrudOpsOperation operation, String message) {
        //Sends null collection, as there is no data to send back for these types of events
        this(null, dataUpdated, operation, message);
    }

    public MultiDataUpdateEvent(Collection<T> data, boolean dataUpdated, CrudOpsOperation operation, String message) {
        super(dataUpdated, operation, message);
        this.data = data;
    }
}
