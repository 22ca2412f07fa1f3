/*
 * Creates an icon from a VaadinIcon and styles it with Lumo variables: secondary text colour, a
 * small end margin and extra-small padding.
 */
package com.torvaren.ui.utils;

import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;

/**
 * The small secondary-coloured icon used in menu items.
 */
public final class IconUtil {
    private IconUtil() {}

    public static Icon createIcon(VaadinIcon vaadinIcon) {
        Icon icon = vaadinIcon.create();
        icon.getStyle()
            .set("color", "var(--lumo-secondary-text-color)")
            .set("margin-inline-end", "var(--lumo-space-s)")
            .set("padding", "var(--lumo-space-xs)");
        return icon;
    }
}
