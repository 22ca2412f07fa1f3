package com.torvaren.ui.component.layout;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasComponents;

/**
 * Standard Custom vertical layout component for styling.
 */
public class VerticalLayout extends com.vaadin.flow.component.orderedlayout.VerticalLayout implements HasComponents{

	/**
	 * Constructs an empty vertical Layout.
	 */
	public VerticalLayout() {
		// Same 1px default padding as the varargs constructor.
		styleLayout(1);
	}

	/**
	 * Constructs a vertical layout with the default amount of padding and given components.
	 * @param comps components to add to the layout
	 */
	public VerticalLayout(Component... comps) {
		this(1, comps);
	}

	/**
	 * Constructs a vertical layout with given padding around the given components.
	 * @param padding padding around the components
	 * @param comps components to add to the layout
	 */
	public VerticalLayout(int padding, Component... comps){
		super(comps);
		styleLayout(padding);
	}

	/**
	 * Styles the layout for uniform style on use.
	 * @param padding padding around the components
	 */
	protected void styleLayout(int padding) {
		setMargin(false);
		getStyle().set("padding", padding + "px");

		// Children sit with no gap, and only padding separates them from the edge.
		setSpacing(false);
	}

	/**
	 * Gives the layout a border, useful to debug layout.
	 */
	private void setBorder(){
		this.getStyle().set("border", "1px solid black");
	}
}
