/*
 * Sets the theme attribute on the page's root element through client-side JavaScript and builds a
 * per-user storage key, such as "alice-theme".
 */
package com.torvaren.ui.utils;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ThemeHandler {

    public static final String THEME = "theme";
    public static final String DARK = "Dark";
    public static final String LIGHT = "Light";

    public static List<String> THEMES = List.of(LIGHT, DARK);

    public void setTheme(com.vaadin.flow.component.Component component, String theme) {
        String js = "document.documentElement.setAttribute('" + THEME + "', $0)";
        // Only the exact string "Dark" selects dark; null or anything else, even "dark", gives
        // light.
        component.getElement().executeJs(js, theme != null && theme.equals(DARK) ? "dark" : "light");
    }

    public String getWebStorageKey(String username) {
        return username + "-theme";
    }
}
