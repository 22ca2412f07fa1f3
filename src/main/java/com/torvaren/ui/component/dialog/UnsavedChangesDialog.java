package com.torvaren.ui.component.dialog;

import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;

public class UnsavedChangesDialog extends ConfirmDialog {

    /**
     * Dialog created from Vaadin's confirmDialog.
     * Has a confirm listener via the constructor to allow for a custom confirmation action
     */
    public UnsavedChangesDialog(ComponentEventListener<ConfirmEvent> confirmListener) {
        // The empty cancel listener only closes the dialog.
        super(
                "Discard Changes",
                "There are unsaved changes.",
                "Discard",
                confirmListener,
                "Cancel",
                (cancel) -> {
                }
        );
    }
}
