/*
 * Wraps Vaadin's bean-validation binder so one value-change listener, given at construction, is
 * attached to the binder.
 */
package com.torvaren.ui.component;

import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.data.binder.BeanValidationBinder;

public class Binder<T> extends BeanValidationBinder<T>{
	public Binder(Class<T> beanType, HasValue.ValueChangeListener<? super HasValue.ValueChangeEvent<?>> listener) {
		super(beanType);
		addValueChangeListener(listener);
	}
}
