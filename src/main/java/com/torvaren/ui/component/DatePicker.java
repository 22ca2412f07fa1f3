/*
 * Vaadin date picker whose weeks start on Monday and which takes the project's enable, disable and
 * read-only states. readonly() adds a CSS class that the imported stylesheet targets, and enable()
 * removes it again.
 */
package com.torvaren.ui.component;

import com.vaadin.flow.component.dependency.CssImport;

/**
 * The stylesheet is applied inside the vaadin-date-picker element's theme, where the
 * hide-icon-datepicker class can be matched.
 */
@CssImport(value = "./styles/hide-icon-datepicker.css", themeFor="vaadin-date-picker")
public class DatePicker extends com.vaadin.flow.component.datepicker.DatePicker implements ReadOnly, Enabable{

	private static final String HIDE_ICON = "hide-icon-datepicker";
	private static final String VAADIN_DATEPICKER = "vaadin-date-picker";

	public DatePicker(String label) {
		super(label);
		// In DatePickerI18n, 0 is Sunday and 1 is Monday.
		setI18n(new com.vaadin.flow.component.datepicker.DatePicker.DatePickerI18n()
				.setFirstDayOfWeek(1));
	}

	@Override
	public void disable() {
		setRequiredIndicatorVisible(false);
		super.setEnabled(false);
	}

	/**
	 * Also clears read-only, the hidden icon and the tab index, so this undoes readonly() as well
	 * as disable().
	 */
	@Override
	public void enable() {
		String classname = super.getClassName();
		// When hide-icon-datepicker is the only class name, vaadin-date-picker is added first, so
		// the element still has a class after the removal below.
		if(classname != null && classname.equals(HIDE_ICON)) {
			super.addClassName(VAADIN_DATEPICKER);
		}
		super.removeClassName(HIDE_ICON);
		super.setTabIndex(0);
		super.setEnabled(true);
		super.setReadOnly(false);
	}

	@Override
	public void readonly() {
		// This class is the hook for the stylesheet imported above.
		addClassName(HIDE_ICON);
		super.setReadOnly(true);
		super.setTabIndex(-1);
		super.setRequiredIndicatorVisible(false);
	}
}
