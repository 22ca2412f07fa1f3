/*
 * Holds a panel title and its content component for Accordion.
 */
package com.torvaren.ui.component.accordion;

import com.vaadin.flow.component.Component;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class AccordionComponent {
	@Getter
	private String text;

	@Getter
	private Component component;
}
