package com.torvaren.listeners;

import com.torvaren.events.SelectedChoiceEvent;

/**
 * Callback that receives a SelectedChoiceEvent carrying a chosen value of type T.
 */
public interface SelectedChoiceEventListener<T> {
    void handleSelectedChoiceEvent(SelectedChoiceEvent<T> event);
}
