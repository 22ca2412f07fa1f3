/*
 * Side navigation with a label and optional collapsing, which always starts collapsed.
 */
package com.torvaren.ui.component;

import com.vaadin.flow.component.sidenav.SideNav;

public class SideNavigation extends SideNav {

	public SideNavigation(String label, boolean collapsible) {
		super(label);
		setCollapsible(collapsible);
		setExpanded(false);
	}
}
