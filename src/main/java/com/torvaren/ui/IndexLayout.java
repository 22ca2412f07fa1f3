/*
 * Application shell with a drawer toggle and a title in the navbar, and a scrollable side
 * navigation in the drawer.
 */
package com.torvaren.ui;

import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.component.applayout.DrawerToggle;
import com.vaadin.flow.component.html.H1;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.sidenav.SideNav;
import com.vaadin.flow.component.sidenav.SideNavItem;

import java.util.List;

public abstract class IndexLayout extends AppLayout {

  public IndexLayout(final String appName) {
    DrawerToggle toggle = new DrawerToggle();

    H1 viewTitle = new H1(appName);
    viewTitle.getStyle().set("font-size", "var(--lumo-font-size-l)").set("margin", "0");

    SideNav nav = new SideNav();
    nav.addItem(new SideNavItem("Home", "/index"));
    // Subclass items appear between Home and the Login and Register entries.
    getSideNavItems().forEach(sideNavItem -> nav.addItem(sideNavItem));

    nav.addItem(new SideNavItem("Login", "/login"));
    nav.addItem(new SideNavItem("Register", "/register"));

    Scroller scroller = new Scroller(nav);
    scroller.setClassName("p-s");
    addToDrawer(scroller);
    addToNavbar(toggle, viewTitle);
  }

  /**
   * This is called from the constructor, before a subclass's own field initializers have run, so
   * implementations must not rely on those fields.
   */
  protected abstract List<SideNavItem> getSideNavItems();
}
