/*
 * Single-selection combo box built on the Vaadin combo box, with convenience constructors and
 * state switching. Every constructor chains into the four-argument one that takes text, items,
 * clear-button flag and listener, and then adds a width, a required flag or an item class
 * generator. readonly(), disable() and enable() move the field between editable, read-only and
 * disabled states. readonly() marks the field with a CSS class, and enable() removes it again.
 */
package com.torvaren.ui.component.combobox;

import com.torvaren.ui.component.Enabable;
import com.torvaren.ui.component.ReadOnly;
import com.vaadin.flow.component.dependency.CssImport;

import java.util.List;
import java.util.function.Predicate;

/**
 * used for creating single selection comboboxes.
 */
@CssImport.Container({
        @CssImport("./styles/styles.css"),
        @CssImport(value = "./styles/hide-arrow-combobox.css", themeFor = "vaadin-combo-box")
})
public class ComboBox<T> extends com.vaadin.flow.component.combobox.ComboBox<T> implements ReadOnly, Enabable {

    // Class added by readonly() and removed by enable(). enable() also compares the whole class
    // string against it.
    private static final String HIDE_DROPDOWN_ARROW_COMBOBOX = "hide-dropdown-arrow-combobox";
    private static final String VAADIN_COMBO_BOX_ITEM = "vaadin-combo-box-item";

    // The null here resolves to the List overload, so no items are set and no listener is added.
    public ComboBox(String text) {
        this(text, null);
    }
    // The width is taken as pixels, so 200 becomes the width string 200px.
    public ComboBox(String text, int width) {
        this(text, null);
        setWidth(width + "px");
    }
    public ComboBox(String text, boolean isRequired) {
        this(text, null);
        setRequired(isRequired);
    }
    public ComboBox(String text, List<T> values){
        this(text, values, null);
    }
    public ComboBox(String text, List<T> values, int width){
        this(text, values, null);
        setWidth(width + "px");
    }
    public ComboBox(String text, List<T> values, boolean isClearable){
        this(text, values, isClearable, null);
    }
    public ComboBox(String text, List<T> values, boolean isClearable, int width){
        this(text, values, isClearable, null);
        setWidth(width + "px");
    }

    public ComboBox(String text, boolean isClearable, boolean isRequired, ValueChangeListener<? super ComponentValueChangeEvent<com.vaadin.flow.component.combobox.ComboBox<T>, T>> listener, Predicate<T> disableItemCondition) {
        this(text, null, isClearable, listener);
        setRequired(isRequired);
        // Items for which the predicate is true get the combobox-disabled class name, and all
        // others get the plain item class.
        setClassNameGenerator(t -> disableItemCondition.test(t) ? "combobox-disabled" : VAADIN_COMBO_BOX_ITEM);
    }

    public ComboBox(String text, boolean isClearable, ValueChangeListener<? super ComponentValueChangeEvent<com.vaadin.flow.component.combobox.ComboBox<T>, T>> listener) {
        this(text, null, isClearable);
        addValueChangeListener(listener);
    }
    public ComboBox(String text, boolean isClearable, boolean isRequired, ValueChangeListener<? super ComponentValueChangeEvent<com.vaadin.flow.component.combobox.ComboBox<T>, T>> listener) {
        this(text, null, isClearable);
        addValueChangeListener(listener);
        setRequired(isRequired);
    }

    public ComboBox(String text, List<T> values, ValueChangeListener<? super ComponentValueChangeEvent<com.vaadin.flow.component.combobox.ComboBox<T>, T>> listener) {
        this(text, values, false, listener);
    }

    // Items and listener are applied only when they are non-null, so the chained constructors can
    // pass null for either. The clear button visibility is always set explicitly.
    public ComboBox(String text, List<T> values, boolean isClearable, ValueChangeListener<? super ComponentValueChangeEvent<com.vaadin.flow.component.combobox.ComboBox<T>, T>> listener){
        super(text);
        if (values != null) setItems(values);
        if(listener != null) addValueChangeListener(listener);
        setClearButtonVisible(isClearable);
    }

    public ComboBox() {
        this(null, null,false,null);
    }


    // A tab index of -1 takes the field out of the keyboard tab order, and the required indicator
    // is hidden as well.
    @Override
    public void readonly() {
        addClassName(HIDE_DROPDOWN_ARROW_COMBOBOX);
        setRequiredIndicatorVisible(false);
        setReadOnly(true);
        setTabIndex(-1);
    }

    // Unlike readonly(), this leaves the class and tab index untouched.
    @Override
    public void disable() {
        setRequiredIndicatorVisible(false);
        setEnabled(false);
    }

    @Override
    public void enable() {
        // The item class is added only when the class string is exactly the hide-arrow class. The
        // hide-arrow class and the tab index that readonly() set are undone in every case.
        String className = getClassName();
        if (className != null) {
            if (className.equals(HIDE_DROPDOWN_ARROW_COMBOBOX)) {
                addClassName(VAADIN_COMBO_BOX_ITEM);
            }
        }
        removeClassName(HIDE_DROPDOWN_ARROW_COMBOBOX);
        setTabIndex(0);
        setEnabled(true);
        setReadOnly(false);

    }
}
