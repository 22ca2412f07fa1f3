/*
 * Modal dialog that stacks one or more CRUD panels in a vertical layout and checks for unsaved
 * edits before closing. The header close button and the dialog's own close action both go to
 * handleCancel, which asks each panel whether it has pending changes. If none do, the dialog
 * closes. Otherwise an unsaved-changes confirmation opens, and confirming it closes both that
 * confirmation and this dialog.
 */
package com.torvaren.ui.component.dialog;

import com.torvaren.ui.component.layout.VerticalLayout;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.icon.Icon;

import java.util.List;

public class BaseDialog extends Dialog {

    private UnsavedChangesDialog unsavedChangesDialog;
    protected final VerticalLayout layout;
    private final List<CrudPanel<?>> crudPanels;

    /**
     * Operation modes passed to the panels. CrudPanel.update turns SET_DATA into UPDATE, and
     * NOT_SET is a panel's state before its first update.
     */
    public enum Operation {
        ADD("Add"),
        UPDATE("Update"),
        DELETE("Delete"),
        SET_DATA("Set Data"),
        NOT_SET("Not Set");

        final String name;

        Operation(String name) {
            this.name = name;
        }
    }

    public BaseDialog(String type, CrudPanel<?> crudPanel) {
        this(type, List.of(crudPanel));
    }

    public BaseDialog(String type, List<CrudPanel<?>> crudPanels) {
        this.crudPanels = crudPanels;
        var closeButton = new Button(
                new Icon("lumo", "cross"), click -> handleCancel());
        closeButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        getHeader().add(closeButton);
        setHeaderTitle(type);

        // Covers closing by Escape or an outside click, so those paths also go through the
        // unsaved-changes check instead of closing directly.
        addDialogCloseActionListener(event -> handleCancel());

        layout = new VerticalLayout();
        layout.setPadding(false);
        crudPanels.forEach(layout::add);
        add(layout);

        setModal(true);
    }

    /**
     * Close or open unsaved changes dialog if any of the cruds has unsaved changes
     */
    private void handleCancel() {
        boolean hasChanges = false;
        // Stops at the first panel that reports changes. An empty panel list counts as no changes,
        // so the dialog closes at once.
        for (CrudPanel<?> cp : crudPanels) {
            if (cp.hasChanges()) {
                hasChanges = true;
                break;
            }
        }
        if (hasChanges) {
            // A new confirmation is built on each attempt and kept in the field so that
            // handleDiscardChanges can close it after the user confirms.
            unsavedChangesDialog = new UnsavedChangesDialog(confirmEvent -> handleDiscardChanges(confirmEvent));
            unsavedChangesDialog.open();
        } else {
            close();
        }
    }

    /**
     * Discard of changes and close/discard dialogs
     *
     * @param confirmEvent User action that causes the execution of the method
     */
    private void handleDiscardChanges(ConfirmDialog.ConfirmEvent confirmEvent) {
        close();
        unsavedChangesDialog.close();
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        super.onAttach(attachEvent);
    }

    @Override
    protected void onDetach(DetachEvent detachEvent) {
        super.onDetach(detachEvent);
    }
}
