package com.torvaren.events;

/**
 * Immutable record that carries a single chosen value of type T to choice listeners.
 */
public record SelectedChoiceEvent<T>(T value) {
}
