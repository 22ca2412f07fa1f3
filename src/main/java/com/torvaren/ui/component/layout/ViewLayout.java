package com.torvaren.ui.component.layout;

import com.vaadin.flow.component.Component;

import java.util.List;

/**
 * general view layout component, is a vertical layout that is used as the general layout for views.
 */
public class ViewLayout extends VerticalLayout {


	/**
	 * Constructs an empty full size view layout.
	 *
	 */
	public ViewLayout() {
		// The implicit super() already styled the layout with 1px. This call restyles it with 8px.
		styleLayout(8);
		setSizeFull();
	}

	/**
	 * Constructs a full size view layout with the view padding and given components.
	 *
	 * @param comps components to add to the layout
	 */
	public ViewLayout(Component... comps) {
		super(8, comps);
		setSizeFull();
	}

	/**
	 * Centers a list of given components.
	 * @param comps components to center
	 */
	protected void centerComponents(List<Component> comps){
		comps.forEach((comp) -> {
			// Equal auto margins center each component horizontally within the layout.
			comp.getStyle().set("margin-left", "auto");
			comp.getStyle().set("margin-right", "auto");
		});
	}
}
