package com.torvaren.ui.component.dialog;

import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.listeners.DataUpdateListener;
import com.torvaren.crud_operations.single.CrudOperations;
import com.torvaren.ui.component.Binder;
import com.torvaren.ui.component.Enabable;
import com.torvaren.ui.component.ReadOnly;
import com.torvaren.ui.component.button.DeleteButton;
import com.torvaren.ui.component.button.SaveButton;
import com.torvaren.ui.component.layout.HorizontalLayout;
import com.torvaren.ui.component.layout.VerticalLayout;
import com.torvaren.ui.component.notification.ErrorNotification;
import com.torvaren.ui.component.notification.SuccessNotification;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.HasComponents;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.ValidationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Crud Panel with data
 *
 * @param <T> Generic type for data
 * @see DataUpdateListener
 * @see DataUpdateEvent
 */
public abstract class CrudPanel<T> extends VerticalLayout implements DataUpdateListener<T> {

    /**
     * Generic panel that edits one bean through a binder, saves it through CrudOperations, and
     * reports the outcome with notifications.
     */
    protected final SaveButton saveButton = new SaveButton(event -> handleSave(), true);
    protected final Button deleteButton = new DeleteButton(event -> handleDelete());
    protected final CrudOperations<T> crudOperations;
    protected T data;
    protected BeanValidationBinder<T> binder;
    protected boolean binderHasChanges;
    protected final Map<Component, Object> initialValues = new HashMap<>();
    protected BaseDialog.Operation operation;
    protected final boolean isAdminOrManager;
    protected HorizontalLayout actionButtons;

    public CrudPanel(Class<T> clazz, CrudOperations<T> crudOperations, boolean isAdminOrManager, T data) {
        this(clazz, null, crudOperations, isAdminOrManager, data);
    }

    public CrudPanel(Class<T> clazz, CrudOperations<T> crudOperations, boolean isAdminOrManager) {
        this(clazz, null, crudOperations, isAdminOrManager);
    }

    public CrudPanel(Class<T> clazz, String text, CrudOperations<T> crudOperations, boolean isAdminOrManager) {
        this(clazz, text, crudOperations, isAdminOrManager, null);
    }
    public CrudPanel(Class<T> clazz, String text, CrudOperations<T> crudOperations, boolean isAdminOrManager, T data) {
        // These are assigned before getComponents() is called, so subclass implementations can
        // read them.
        this.crudOperations = crudOperations;
        this.isAdminOrManager = isAdminOrManager;
        this.data = data;
        binder = new Binder<>(clazz, this::handleBinderValueChange);

        if (text != null) {
            add(new H4(text));
        }

        // Components are built before bindFields() so that the fields exist when they are bound.
        add(getComponents());

        if (isAdminOrManager) {
            actionButtons = new HorizontalLayout(deleteButton, saveButton);
            actionButtons.getStyle().set("margin-left", "auto");
            add(actionButtons);
        }

        bindFields();
        // Stays NOT_SET until update() is called.
        this.operation = BaseDialog.Operation.NOT_SET;

    }

    /**
     * Indicates to the panel that it will be open as a dialog
     * Sets the data used within the panel and takes care of the panel UI based on the operation
     *
     * @param data The data for update Operation. MAY be NULL
     * @param op   Current Operation within the panel
     * @see BaseDialog
     */
    public void update(T data, BaseDialog.Operation op) {
        // SET_DATA is treated as UPDATE, so a later save takes the update path.
        if (op == BaseDialog.Operation.SET_DATA) {
            this.operation = BaseDialog.Operation.UPDATE;
        } else {
            this.operation = op;
        }
        disableInputs(operation);
        setInputsReadOnly(operation);
        // DELETE, and NOT_SET passed in directly, only leave the current data in place.
        switch (operation) {
            case ADD -> handleAdd();
            case DELETE -> {
            }
            case UPDATE -> handleUpdate(data);
        }
        if (isAdminOrManager) {
            deleteButton.setVisible(operation != BaseDialog.Operation.ADD);
            deleteButton.setEnabled(operation != BaseDialog.Operation.ADD);
            saveButton.setEnabled(true);
        }
        // Uses this.data, which handleAdd or handleUpdate has just set.
        binder.setBean(this.data);
        // Reset after setBean so the panel starts with no changes, whatever values setBean loaded.
        binderHasChanges = false;
        initialValues.clear();
    }

    /**
     * Read if any binders are touched so that the user can be prompted for unsaved changes
     *
     * @return Indicator that there are changes to the inner binder
     */
    public boolean hasChanges() {
        return binderHasChanges;
    }

    /**
     * Monitors the changes between initial Value and new value
     *
     * @param e Represents a change in value
     */
    protected void handleBinderValueChange(HasValue.ValueChangeEvent<?> e) {
        // Keyed by the source component. The map keeps the latest non-null value per field, not
        // the value that was loaded.
        var key = ((AbstractField.ComponentValueChangeEvent) e).getSource();
        var initialValue = initialValues.get(key);
        var newValue = e.getValue();
        // A null value clears this field's change; the panel still has changes while another
        // field keeps one.
        if (newValue == null && initialValue != null) {
            // Case when initialValue == prevValue is cleared
            initialValues.remove(key);
            binderHasChanges = !initialValues.isEmpty();

        } else if (newValue == null) {
            // Case when initialValue == prevValue is null
            binderHasChanges = !initialValues.isEmpty();

        } else if (initialValue == null) {
            // Case when initialValue == prevValue ->prevValue  newVal -> newVal
            binderHasChanges = true;
            initialValues.put(key, newValue);

        } else {
            //CASE when initialValue != prevValue and new value != initial value
            binderHasChanges = true;
            initialValues.put(key, newValue);
        }
    }

    /**
     * Removes values from the initial values
     * Will also change the binderHasChanges to false
     *
     * @param comp The component
     */
    protected final void removeKeyFromChanges(Component comp) {
        // Clears the flag for the whole panel, even if other fields still differ.
        initialValues.remove(comp);
        binderHasChanges = false;
    }

    /**
     * The Handle update sets the incoming data
     * Also used fro dependencies that will overwrite this method for other functionality
     *
     * @param data Data to Update
     */
    protected void handleUpdate(T data) {
        this.data = data;
    }

    /**
     * Disabling  given inputs for a given Operation
     * The disabled in put of every operation should have a record
     *
     * @param op Current Operation within the panel
     */
    private void disableInputs(BaseDialog.Operation op) {
        getDisabledComponents(op).forEach(Enabable::disable);
    }

    /**
     * Disabling  given ReadOnly inputs for a given Operation
     * The ReadOnly input of every operation should have a record
     *
     * @param op Current Operation within the panel
     */
    private void setInputsReadOnly(BaseDialog.Operation op) {
        getReadOnlyComponents(op).forEach(ReadOnly::readonly);
    }

    /**
     * Collects all ReadOnly components within the given component tree
     *
     * @param comp The root component to search
     */
    private List<ReadOnly> getAllInputs(Component comp) {
        List<ReadOnly> components = new ArrayList<>();
        if (comp instanceof ReadOnly readOnly) components.add(readOnly);
        if (comp instanceof HasComponents) {
            comp.getChildren().forEach(child -> {
                components.addAll(getAllInputs(child));
            });
        }
        return components;
    }



    /**
     * Handles the Add operation within the panel for a panel data
     */
    protected abstract void handleAdd();

    /**
     * Should contain all visual components displayed inside of the panel
     *
     * @return List of Components to be displayed within the panel
     */
    protected abstract List<Component> getComponents();

    /**
     * Handles the binding of the input fields within the crud panel to the backend Bindery
     * For every field a Bindery will be created for the crud Entity and binded to the  editables field
     * Bindery will also handle validations inside the modal panel
     */
    protected abstract void bindFields();

    /**
     * Should return a List of all disabled components in all operations
     *
     * @param op Current Operation within the panel
     */
    protected abstract List<Enabable> getDisabledComponents(BaseDialog.Operation op);

    /**
     * Should return a List of all readonly components in all operations
     *
     * @param op Current Operation within the panel
     */
    protected abstract List<ReadOnly> getReadOnlyComponents(BaseDialog.Operation op);

    protected abstract void handleCopy();

    /**
     * Handles the save of a data in the panel
     * The data will be save throw the Crud Operations interface
     */
    protected void handleSave() {
        // Without CrudOperations, or with invalid data, nothing is saved. The result comes back
        // through handleDataUpdate while the panel is attached.
        if (crudOperations == null) return;
        if (validateData()) {
            switch (operation) {
                case ADD -> crudOperations.add(data);
                case UPDATE -> crudOperations.update(data);
                // Saving in DELETE or NOT_SET mode throws.
                default -> throw new IllegalStateException("Unhandled operation in save");
            }
        }
    }

    /**
     * Validates the data of the Bindery of the panel
     *
     * @return Whether the data is valid
     */
    protected boolean validateData() {
        boolean isValid;
        try {
            // The bean receives field values only when every field is valid.
            binder.writeBean(data);
            isValid = true;
        } catch (ValidationException ex) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Reacts to an update result notice for the data of the panel
     *
     * @param event Represents the result of an add, update, patch or delete operation on a bean in the service
     * @see DataUpdateEvent
     */
    @Override
    public void handleDataUpdate(DataUpdateEvent<T> event) {
        Notification note;
        if (event.isDataUpdated()) {
            // Only a successful save clears the changes; after a failure they are still unsaved.
            binderHasChanges = false;
            this.data = event.getData();
            String text = switch (event.getOperation()) {
                case ADD -> {
                    deleteButton.setVisible(true);
                    deleteButton.setEnabled(true);
                    // After a successful add, the stored bean is the current data, so later saves
                    // go through update and delete is available.
                    operation = BaseDialog.Operation.UPDATE;
                    disableInputs(operation);
                    setInputsReadOnly(operation);

                    yield "Successfully added";
                }
                case UPDATE -> "Successfully updated";
                case DELETE_SINGLE -> {
                    handleSuccessfulDelete();
                    yield "Successfully deleted";
                }
                // Operations other than ADD, UPDATE and DELETE_SINGLE throw even when they report
                // failure.
                default -> throw new IllegalStateException("Unhandled operation");
            };
            note = new SuccessNotification(text, true);
        } else {
            String text = switch (event.getOperation()) {
                case ADD -> "Error adding.";
                case UPDATE -> "Error updating.";
                case DELETE_SINGLE -> "Error deleting.";
                default -> throw new IllegalStateException("Unhandled operation");
            };
            // The service message follows after a space, e.g. "Error adding. " plus the message.
            text += " " + event.getMessage();
            note = new ErrorNotification(text, true);
        }
        note.open();
    }

    /**
     * Handles the visual changes once the data is deleted
     */
    protected void handleSuccessfulDelete() {
        deleteButton.setEnabled(false);
        saveButton.setEnabled(false);
        // Makes every ReadOnly in the panel read-only, not only those listed for an operation.
        getAllInputs(this).forEach(ReadOnly::readonly);
    }

    /**
     * Shows a  confirmation Dialog for deleting the data
     *
     * @see DeleteDialog
     */
    protected void handleDelete() {
        DeleteDialog dialog = new DeleteDialog(e -> crudOperations.delete(data), false);
        dialog.open();
    }

    /**
     * Registers the panel as a listener of the crud operations
     *
     * @param attachEvent the attach event
     */
    @Override
    protected void onAttach(AttachEvent attachEvent) {
        super.onAttach(attachEvent);
        // The panel receives results only while attached. Detaching removes it, and attaching
        // again registers it again.
        if (crudOperations != null) crudOperations.addListener(this);
    }

    /**
     * Removes the panel from the listeners of the crud operations
     *
     * @param detachEvent the detach event
     */
    @Override
    protected void onDetach(DetachEvent detachEvent) {
        super.onDetach(detachEvent);
        if (crudOperations != null) crudOperations.removeListener(this);
    }
}
