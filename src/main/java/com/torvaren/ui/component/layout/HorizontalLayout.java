package com.torvaren.ui.component.layout;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasComponents;
import com.vaadin.flow.component.orderedlayout.FlexComponent;

/**
 * Standard Custom horizontal layout component for styling.
 */
public class HorizontalLayout extends com.vaadin.flow.component.orderedlayout.HorizontalLayout implements HasComponents {
	/**
	 * Constructs an empty horizontal Layout.
	 */
	public HorizontalLayout() {
		// The default padding is 1px, the same as the varargs constructor.
		styleLayout(1);
	}

	/**
	 * Constructs a horizontal layout with given padding around the given components.
	 * @param padding padding around the components
	 * @param comps components to add to the layout
	 */
	public HorizontalLayout(int padding, Component... comps) {
		// Components are added before styling, so the alignment and padding apply to them too.
		super(comps);
		styleLayout(padding);
	}

	/**
	 * Constructs a horizontal layout with the default amount of padding and given components.
	 * @param comps components to add to the layout
	 */
	public HorizontalLayout(Component... comps) {this(1, comps);}

	/**
	 * Styles the layout for uniform style on use.
	 * @param padding padding around the components
	 */
	private void styleLayout(int padding) {
		setAlignItems(FlexComponent.Alignment.CENTER);
		setMargin(false);
		// The padding is in pixels, for example 1 becomes "1px".
		getStyle().set("padding", padding + "px");
		// Spacing between children comes from this class name rather than setSpacing.
		addClassName("gap-xs");
	}

	/**
	 * Gives the layout a border, useful to debug layout.
	 */
	private void setBorder(){
		this.getStyle().set("border", "1px solid black");
	}
}
