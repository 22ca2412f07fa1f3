package com.torvaren.listeners;

/**
 * Callback that is invoked with a boolean flag whenever an announcement event is raised.
 */
public interface AnnouncementEventListener {
    void handleAnnouncementEvent(boolean announcement);
}
