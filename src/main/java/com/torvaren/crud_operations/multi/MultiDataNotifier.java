/*
 * Registration contract for listeners that receive bulk update events from an operation.
 */
package com.torvaren.crud_operations.multi;

import com.torvaren.crud_operations.listeners.MultiDataUpdateListener;

public interface MultiDataNotifier<T> {
    void addListener(MultiDataUpdateListener<T> listener);
    void removeListener(MultiDataUpdateListener<T> listener);
}
