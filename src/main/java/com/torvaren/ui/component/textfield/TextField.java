/*
 * Wraps Vaadin's text field so it can start read-only and prefilled, and adds the readonly,
 * disable and enable switches. The one-argument constructor chains to the two-argument one as
 * editable, and both reach the three-argument constructor with no initial text.
 */
package com.torvaren.ui.component.textfield;

import com.torvaren.ui.component.Enabable;
import com.torvaren.ui.component.ReadOnly;

public class TextField extends com.vaadin.flow.component.textfield.TextField implements ReadOnly, Enabable {


    public TextField(String label) {
        this(label, false);
    }

    public TextField(String label, boolean isReadOnly) {
        this(label, null, isReadOnly);
    }

    public TextField(String label, String text, boolean isReadOnly) {
        super(label);
        if (isReadOnly) {
            setReadOnly(true);
            // Index -1 takes a read-only field out of keyboard tab order.
            setTabIndex(-1);

        }

        // A null text keeps the field's empty default value.
        if (text != null) {
            setValue(text);
        }
    }

    @Override
    public void readonly() {
        setReadOnly(true);
        setTabIndex(-1);

        setRequiredIndicatorVisible(false);
    }

    @Override
    public void disable() {
        // The required indicator stays hidden after enable(), which does not restore it.
        setRequiredIndicatorVisible(false);
        setEnabled(false);
    }

    @Override
    public void enable() {
        setEnabled(true);
        // Restores the tab index that readonly() set.
        setTabIndex(0);
        setReadOnly(false);
    }
}
