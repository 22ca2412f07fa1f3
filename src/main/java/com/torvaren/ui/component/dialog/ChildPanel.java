package com.torvaren.ui.component.dialog;

import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.vaadin.flow.data.binder.BeanValidationBinder;

/**
 * The child crud panel
 * @param <P> the Type of the parent data
 * @param <C> the Type of the child data
 */
public interface ChildPanel<P,C> {

    /**
     * Adds the parent panel to the childs
     * @param panel the parent panel to add
     */
    void addParent(ParentPanel<P,C> panel);
    /**
     * Indicates that the a parent data update has occured.
     * @param event Represents the result of an add, update, patch or delete operation on a bean in the service, for the parent data
     */

    void handleParentDataUpdate(DataUpdateEvent<P> event);

    /**
     * Gets the data Object associated with the panel.
     * @return Data Object for entity C
     */
    C getData();

    /**
     * Method for disabling the panel.
     * <p>
     *     Will disable panel and inner fields
     * </p>
     */
    void disable();

    /**
     * Gets the Binder associated with the panel.
     * @return the BeanValidationBinder of the panel
     */
    BeanValidationBinder<C> getBinder();

    /**
     * Validation for the panel
     * @return the validation of the binder
     */
    boolean validate();
}
