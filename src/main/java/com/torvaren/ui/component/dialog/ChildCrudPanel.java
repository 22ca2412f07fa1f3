/*
 * CRUD panel for child data that hands saving to a parent panel and shows its own labelled delete
 * button in place of the inherited one. addParent must be called before any save, because
 * handleSave asks the parent for its validated data and then has the parent save. getComponents,
 * which the base constructor calls, creates the child delete button, so that button exists before
 * update() uses it. After a successful single delete, the save button is turned back on.
 */
package com.torvaren.ui.component.dialog;

import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.single.CrudOperations;
import com.torvaren.ui.component.button.DeleteButton;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.ValidationException;

import java.util.ArrayList;
import java.util.List;

public abstract class ChildCrudPanel<P, C> extends CrudPanel<C> implements ChildPanel<P, C> {

    protected ParentPanel<P, C> parentPanel;
    protected DeleteButton deleteChildDataButton;

    public ChildCrudPanel(Class<C> clazz, CrudOperations<C> crudOperations, boolean isAdminOrManager) {
        super(clazz, crudOperations, isAdminOrManager);
    }

    @Override
    public C getData() {


        // Validation errors are swallowed. With invalid fields the bean keeps its earlier values
        // and is still returned, whereas the parent panel returns null in that case. A null bean
        // is returned as null without touching the binder.
        try {
            if (data != null) {
                binder.writeBean(data);
            }
        } catch (ValidationException ignored) {
        }
        return data;
    }

    @Override
    public void addParent(ParentPanel<P, C> parent) {
        parentPanel = parent;
    }

    @Override
    public void disable() {
        setEnabled(false);
    }

    @Override
    public void handleSave() {
        // Requires addParent to have run first; otherwise parentPanel is null. Nothing is saved
        // while the parent's form is invalid.
        if (parentPanel.getData() != null) parentPanel.saveData();
    }

    @Override
    public void handleDataUpdate(DataUpdateEvent<C> event) {
        super.handleDataUpdate(event);
        // The base handler disables save after a delete, and re-enabling it here leaves the save
        // button usable afterwards.
        if (event.getOperation().equals(CrudOpsOperation.DELETE_SINGLE)) {
            saveButton.setEnabled(true);
        }
    }

    @Override
    public void update(C data, BaseDialog.Operation op) {
        super.update(data, op);
        deleteButton.setVisible(false);
        // Visible to admins and managers for every operation except ADD.
        deleteChildDataButton.setVisible(isAdminOrManager && !op.equals(BaseDialog.Operation.ADD));
    }

    @Override
    public List<Component> getComponents() {
        // Copied into a new list so the delete button can be appended without changing the
        // subclass's list.
        List<Component> components = new ArrayList<>(getChildComponents());
        deleteChildDataButton = new DeleteButton("Delete " + getChildDataLabel(), click -> handleDelete());
        deleteChildDataButton.setVisible(isAdminOrManager);
        deleteChildDataButton.setEnabled(false);
        // An auto left margin pushes the button to the right end of its row, the same way the base
        // panel places its action buttons.
        deleteChildDataButton.getStyle().set("margin-left", "auto");
        components.add(deleteChildDataButton);
        return components;
    }

    protected abstract List<Component> getChildComponents();

    protected abstract String getChildDataLabel();

    @Override
    public BeanValidationBinder<C> getBinder() {
        return this.binder;
    }


}
