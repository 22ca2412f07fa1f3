package com.torvaren.ui.component.dialog;

import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;

import java.io.Serializable;

public class UnsavedChangesDialog extends ConfirmDialog {

    /**
     * Dialog created from Vaadin's confirmDialog.
     * Has a confirm listener via the constructor to allow for a custom confirmation action
     */
    public UnsavedChangesDialog(ComponentEventListener<ConfirmEvent> confirmListener) {
        // The empty cancel listener only closes the dialog. The Serializable cast keeps the lambda
        // serializable along with the component.
        super(
                "Discard Changes",
                "There are unsaved changes.",
                "Discard",
                confirmListener,
                "Cancel",
                (ComponentEventListener<CancelEvent> & Serializable) (cancel) -> {
                }
        );
    }
}
