/*
 * Layout for the public index page, titled with the app name and given an empty side navigation
 * list.
 */
package com.torvaren.app;

import com.torvaren.ui.IndexLayout;
import com.vaadin.flow.component.sidenav.SideNavItem;

import java.util.List;

public class AppIndexLayout extends IndexLayout {
    public AppIndexLayout() {
        super(AppMainLayout.APP_NAME);
    }

    @Override
    protected List<SideNavItem> getSideNavItems() {
        return List.of();
    }
}
