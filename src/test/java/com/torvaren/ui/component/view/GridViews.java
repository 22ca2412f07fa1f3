package com.torvaren.ui.component.view;

import com.vaadin.flow.component.contextmenu.ContextMenu;

/** The actions menu of a grid view; it joins the UI only when opened in a browser. */
public final class GridViews {
    private GridViews() {}

    public static ContextMenu menu(GridView<?> view) {
        return view.menu;
    }
}
