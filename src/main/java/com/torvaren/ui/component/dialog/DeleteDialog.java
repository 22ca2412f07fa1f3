/*
 * Delete confirmation dialog whose constructors choose a singular or plural header and message
 * from isMultiple, with Delete as the default confirm label. The most detailed constructor passes
 * these to ConfirmDialog along with a Cancel button that does nothing extra. It then swaps in a
 * red confirm button carrying the same label.
 */
package com.torvaren.ui.component.dialog;

import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;

/**
 * Confirmation Dialog used by Crud Operation i the project
 * This dialog will be shown for users
 */
public class DeleteDialog extends ConfirmDialog {

    private static final String DELETE_ITEM = "Delete Item";
    private static final String DELETE_ITEMS = "Delete Items";
    private static final String CONFIRM_SINGLE = "Are you sure you want to delete this item? This action cannot be undone.";
    private static final String CONFIRM_MULTI = "Are you sure you want to delete all selected items? This action cannot be undone.";


    public DeleteDialog(ComponentEventListener<ConfirmDialog.ConfirmEvent> confirmListener, boolean isMultiple) {
        this(isMultiple ? CONFIRM_MULTI : CONFIRM_SINGLE, confirmListener, isMultiple);
    }

    public DeleteDialog(String text, ComponentEventListener<ConfirmDialog.ConfirmEvent> confirmListener, boolean isMultiple) {
        this(isMultiple ? DELETE_ITEMS : DELETE_ITEM, text, "Delete", confirmListener, isMultiple);
    }

    public DeleteDialog(String header, String text, String confirmText, ComponentEventListener<ConfirmDialog.ConfirmEvent> confirmListener, boolean isMultiple){
        // The cancel listener is a no-op, so cancelling only closes the dialog.
        super(header, text, confirmText, confirmListener, "Cancel", cancel -> {});

        // Replaces the default confirm button with one styled by an inline red background and
        // white text.
        var deleteButton = new Button(confirmText);
        deleteButton.getStyle().set("background-color", "red");
        deleteButton.getStyle().set("color", "white");
        setConfirmButton(deleteButton);
    }

}
