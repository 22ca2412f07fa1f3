package com.torvaren.crud_operations.single;

import com.torvaren.crud_operations.listeners.DataUpdateListener;

/**
 * Registration contract for listeners that receive data update events about items of type T.
 */
public interface DataNotifier<T> {
    void addListener(DataUpdateListener<T> listener);
    void removeListener(DataUpdateListener<T> listener);
}
