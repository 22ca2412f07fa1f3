package com.torvaren.crud_operations.multi;

import com.torvaren.crud_operations.events.MultiDataUpdateEvent;
import com.torvaren.crud_operations.listeners.MultiDataUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseMultiDataUpdateOperation<T> implements MultiDataNotifier<T> {
    //Keyed by listener class, so only one listener per class is kept
    private final Map<Class<?>, MultiDataUpdateListener<T>> listeners;

    public BaseMultiDataUpdateOperation() {
        listeners = new HashMap<>();
    }

    @Override
    public void addListener(MultiDataUpdateListener<T> listener) {
        // A second listener of the same class replaces the first.
        listeners.put(listener.getClass(), listener);
    }

    @Override
    public void removeListener(MultiDataUpdateListener<T> listener) {
        // Removes whichever listener of that class is registered, not necessarily this instance.
        listeners.remove(listener.getClass());
    }

    protected void notifyListeners(MultiDataUpdateEvent<T> event) {
        // HashMap iteration order, so listeners are called in no defined order. A copy is walked,
        // so a listener may add or remove listeners while it handles the event.
        new ArrayList<>(listeners.values()).forEach(l -> l.handleMultiDataUpdate(event));
    }
}
