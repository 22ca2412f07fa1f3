/*
 * Builds a Vaadin accordion with one panel per AccordionComponent, in list order.
 */
package com.torvaren.ui.component.accordion;

import com.vaadin.flow.component.HasComponents;

import java.util.List;

public class Accordion extends com.vaadin.flow.component.accordion.Accordion implements HasComponents {

	public Accordion(List<AccordionComponent> accordionComponents) {
		accordionComponents.forEach(comp -> add(comp.getText(), comp.getComponent()));
		// Leaves every panel collapsed once they are all added.
		close();
	}

	public Accordion(AccordionComponent accordionComponent) {
		// List.of throws on a null element.
		this(List.of(accordionComponent));
	}

}
