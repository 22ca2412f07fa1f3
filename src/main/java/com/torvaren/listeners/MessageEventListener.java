package com.torvaren.listeners;

/**
 * Callback with no arguments, invoked to signal that a new message has arrived.
 */
public interface MessageEventListener {
    void handleNewMessage();
}
