/*
 * Keeps the listener registry and event fan-out for single-item CRUD operations, so subclasses
 * only call their service and pass the resulting event to notifyListeners.
 */
package com.torvaren.crud_operations.single;

import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.listeners.DataUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCrudOperations<T> implements CrudOperations<T>, DataNotifier<T> {
    /**
     * Listeners are keyed by their runtime class, so at most one listener per class is held and
     * registering another instance of the same class replaces the earlier one.
     */
    private final Map<Class<?>, DataUpdateListener<T>> listeners;

    public BaseCrudOperations() {
        this.listeners = new HashMap<>();
    }

    @Override
    public void addListener(DataUpdateListener<T> listener) {
        listeners.put(listener.getClass(), listener);
    }

    @Override
    public void removeListener(DataUpdateListener<T> listener) {
        // Removal is by class, so passing any instance of a listener's class removes whichever
        // instance of that class is registered.
        listeners.remove(listener.getClass());
    }

    protected void notifyListeners(DataUpdateEvent<T> event) {
        // Copy so listeners may register or unregister while being notified
        List<DataUpdateListener<T>> listenersList = new ArrayList<>(listeners.values());

        // Notification order follows HashMap iteration order, not the order in which listeners
        // were added.
        for (int i = 0; i < listenersList.size(); ++i) {
            listenersList.get(i).handleDataUpdate(event);
        }
    }
}
