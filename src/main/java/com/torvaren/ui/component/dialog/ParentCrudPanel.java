package com.torvaren.ui.component.dialog;

import com.torvaren.crud_operations.single.CrudOperations;
import com.vaadin.flow.data.binder.ValidationException;

/**
 * Parent crud panel
 * The panel that will me added to a Dialog to manager the parent data
 *
 * @param <P> Type of data For the Parent crud Panel
 * @param <C> Type of data For child Crud panel
 * @see ChildCrudPanel
 */
public abstract class ParentCrudPanel<P, C> extends CrudPanel<P> implements ParentPanel<P, C> {

    /**
     * Parent side of a parent/child pair. Its own save button is hidden, and children save through
     * saveData().
     */
    protected ChildPanel<P, C> childPanel;

    public ParentCrudPanel(Class<P> clazz, CrudOperations<P> crudOperations, boolean isAdminOrManager) {
        super(clazz, crudOperations, isAdminOrManager);
        saveButton.setVisible(false);
    }

    /**
     * Add the child panel to the parent
     *
     * @param child the child panel to add
     */
    @Override
    public void addChild(ChildPanel<P, C> child) {
        this.childPanel = child;
    }

    /**
     * Get the data from the parent panel binder
     *
     * @return the data from the parent panel binder, or null while the form holds invalid values
     */
    @Override
    public P getData() {
        try {
            // Unlike the child panel, data is not checked for null here. On invalid values the
            // fields show their errors and the bean is left unchanged.
            binder.writeBean(data);
        } catch (ValidationException invalid) {
            return null;
        }
        return data;
    }

}
