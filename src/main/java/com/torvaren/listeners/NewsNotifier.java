package com.torvaren.listeners;

import com.torvaren.models.Org;
import com.torvaren.models.User;
import com.torvaren.ui.MainLayout;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.server.Command;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Keeps the attached main layouts of signed-in users with their user ids, and tells them of
 * stored messages and announcements inside each layout's UI.access.
 */
@Component
public class NewsNotifier {

    private final Map<MainLayout<?>, Long> layouts = new ConcurrentHashMap<>();

    public void register(MainLayout<?> layout, long userId) {
        layouts.put(layout, userId);
    }

    public void remove(MainLayout<?> layout) {
        layouts.remove(layout);
    }

    /** The layouts of the given recipients get handleNewMessage. */
    public void messageStored(List<User> recipients) {
        List<Long> ids = recipients.stream().map(User::getId).toList();
        layouts.forEach((layout, userId) -> {
            if (ids.contains(userId)) access(layout, layout::handleNewMessage);
        });
    }

    /** The layouts that have the org chosen get handleAnnouncementEvent(true). */
    public void announcementStored(long orgId) {
        layouts.keySet().forEach(layout -> access(layout, () -> {
            Org org = layout.getSelection();
            if (org != null && org.getId() == orgId) layout.handleAnnouncementEvent(true);
        }));
    }

    private void access(MainLayout<?> layout, Command command) {
        Optional<UI> ui = layout.getUI();
        if (ui.isPresent()) ui.get().access(command);
        else layouts.remove(layout);
    }
}
