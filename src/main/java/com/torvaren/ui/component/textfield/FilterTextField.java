/*
 * Sets up a Vaadin text field for filtering. It shows a clear button and fires value changes
 * lazily, after typing pauses for the given timeout in milliseconds. It can register one listener
 * when it is created. The placeholder "Filter by <text>..." is set only when text is given, so the
 * no-argument constructor leaves it for setPlaceholderText to fill in later.
 */
package com.torvaren.ui.component.textfield;

import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.data.value.ValueChangeMode;

public class FilterTextField extends com.vaadin.flow.component.textfield.TextField {
    private static final String FILTER_BY = "Filter by %s...";

    private static final int DEFAULT_TIMEOUT = 1000;

    public FilterTextField() {
        // Uses no placeholder, a one-second lazy timeout and no listener.
        this(null, DEFAULT_TIMEOUT, null);
    }

    public FilterTextField(String text, int timeout, HasValue.ValueChangeListener<? super AbstractField.ComponentValueChangeEvent<com.vaadin.flow.component.textfield.TextField, String>> listener) {
        super();
        setValueChangeTimeout(timeout);
        if(text != null) {
            setPlaceholder(String.format(FILTER_BY, text));
        }
        setClearButtonVisible(true);
        // In LAZY mode each value-change event waits until typing has paused for the timeout set
        // above, which is 1000 ms by default.
        setValueChangeMode(ValueChangeMode.LAZY);

        if (listener != null) {
            addValueChangeListener(listener);
        }


    }

    public void setPlaceholderText(String text) {
        setPlaceholder(String.format(FILTER_BY, text));

    }

}
