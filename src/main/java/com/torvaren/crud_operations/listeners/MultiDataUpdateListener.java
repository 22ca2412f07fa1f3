/*
 * Callback receiving bulk update events, whose data collection may be null.
 */
package com.torvaren.crud_operations.listeners;

import com.torvaren.crud_operations.events.MultiDataUpdateEvent;

public interface MultiDataUpdateListener<T> {
    void handleMultiDataUpdate(MultiDataUpdateEvent<T> event);
}
