/*
 * Callback receiving single-item update events, including those from failed operations.
 */
package com.torvaren.crud_operations.listeners;

import com.torvaren.crud_operations.events.DataUpdateEvent;

public interface DataUpdateListener<T> {
    void handleDataUpdate(DataUpdateEvent<T> event);
}
