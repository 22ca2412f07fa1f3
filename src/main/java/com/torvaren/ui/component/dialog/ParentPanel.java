package com.torvaren.ui.component.dialog;

import com.torvaren.crud_operations.events.DataUpdateEvent;

/**
 * Parent panel that will normally present the front visually for the manage of multiple childs
 *
 * @param <P> Represents the Parent Entity for the Panel
 * @param <C> Represents the child Entity for the Panel
 */
public interface ParentPanel<P, C> {

    /**
     * Method for child addition to the panel
     *
     * @param child The child being added to the parent
     */
    void addChild(ChildPanel<P, C> child);

    /**
     * Gets the main data for the parent panel
     *
     * @return Data for the parent entity
     */
    P getData();

    /**
     * Handles the save of a data in the panel
     * The data will be save throw the Crud Operations interface
     */
    void saveData();

    /**
     * Handles the update of a data in the panel
     *
     * @param event the event for the update or child entity
     */
    void handleChildDataUpdate(DataUpdateEvent<C> event);

}
