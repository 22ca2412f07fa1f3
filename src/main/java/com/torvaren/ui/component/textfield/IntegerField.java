/*
 * Wraps Vaadin's integer field with constructors that take a width in pixels, and adds the
 * Enabable and ReadOnly switches. These switches keep the enabled flag, the read-only flag, the
 * tab index and the required indicator in step. Lombok adds a getter and setter for previousValue.
 */
package com.torvaren.ui.component.textfield;

import com.torvaren.ui.component.Enabable;
import com.torvaren.ui.component.ReadOnly;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class IntegerField extends com.vaadin.flow.component.textfield.IntegerField implements Enabable, ReadOnly {
    private int previousValue;

    public IntegerField(String label, int width) {
        super(label);
        setWidth(width + "px");

    }


    public IntegerField(boolean isReadOnly, int width) {
        super("");
        // A read-only field leaves the tab order through index -1, and only an editable field
        // shows the required indicator.
        if (isReadOnly) {
            setReadOnly(true);
            setTabIndex(-1);
        }
        setRequiredIndicatorVisible(!isReadOnly);
        setWidth(width + "px");

    }


    public IntegerField(String label, int width,  int stepMin, int stepMax, boolean stepButtonsVisible) {
        super(label);
        setWidth(width + "px");
        setStepButtonsVisible(stepButtonsVisible);
        setMin(stepMin);
        setMax(stepMax);
        // Starts empty rather than at zero, with min and max bounding the range of the step
        // buttons.
        setValue(null);

    }

    @Override
    public void disable() {
        setEnabled(false);
        // Hides the required indicator while disabled, and enable() does not show it again.
        setRequiredIndicatorVisible(false);
    }

    @Override
    public void enable() {
        setEnabled(true);
        // Also clears read-only, so a field set by readonly() becomes editable, while its tab
        // index and required indicator stay as they were.
        setReadOnly(false);
    }

    @Override
    public void readonly() {
        setReadOnly(true);
        setTabIndex(-1);

        setRequiredIndicatorVisible(false);
    }
}
