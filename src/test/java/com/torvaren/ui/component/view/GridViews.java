package com.torvaren.ui.component.view;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.NotificationsKt;
import com.vaadin.flow.component.contextmenu.ContextMenu;

import java.util.function.BooleanSupplier;

/** Test access to a grid view's actions menu, and waits for work the views hand to the executor. */
public final class GridViews {
    private GridViews() {}

    /** The actions menu; a browser adds it to the UI only when it opens. */
    public static ContextMenu menu(GridView<?> view) {
        return view.menu;
    }

    /** Runs the UI's pending access() tasks until the condition holds, for up to 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            MockVaadin.clientRoundtrip();
        }
    }

    /** Closable notifications carry their text in child components. */
    public static void assertNotified(String text) {
        assertTrue(NotificationsKt.getNotifications().stream().anyMatch(n -> n.getElement().getTextRecursively().equals(text)),
                () -> "no notification " + text);
    }
}
