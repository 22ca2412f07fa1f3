package com.torvaren.ui.component.dialog;

import com.torvaren.ui.component.layout.VerticalLayout;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.icon.Icon;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class representing a simple vertical dialog
 */
public abstract class VerticalDialog<T> extends Dialog {

    /**
     * Initialized at declaration so subclasses can add to it during createComponents(), which runs
     * from this constructor.
     */
    protected List<Component> components = new ArrayList<>();
    protected T data;

    /**
     * Abstract constructor for a standard dialog.
     * A standard dialog has a title, components stacked vertically, and close button.
     */
    public VerticalDialog(String title) {
        // Subclass fields are not yet assigned while this constructor runs.
        setHeaderTitle(title);

        // setup close button in the top right
        Button closeButton = new Button(new Icon("lumo", "cross"), (click) -> close());
        closeButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        getHeader().add(closeButton);

        VerticalLayout layout = new VerticalLayout();

        // Must run before layout.add. Components added to the list later are never placed in the
        // layout.
        createComponents();
        layout.add(components);

        add(layout);
        setModal(true);
    }

    /**
     * Sets the dialogs data with a object of type <T>, then calls updateDialog()
     */
    public void update(T data) {
        // Subclasses that override update without calling super skip updateDialog().
        this.data = data;

        updateDialog();
    }

    /**
     * Creates the components and adds them to components
     */
    protected abstract void createComponents();

    /**
     * Update's the fields in the dialog from data
     */
    protected abstract void updateDialog();
}
