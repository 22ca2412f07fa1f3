package com.torvaren.ui.component.grid;

public class Grid<T> extends com.vaadin.flow.component.grid.Grid<T> {

    /**
     * Constructs a Grid with the given bean type.
     *
     * @param beanType the type for the rows in the grid
     */
    public Grid(Class<T> beanType) {
        // With no arguments, the grid uses the platform selection mode and fills its container.
        this(beanType, null, true);
    }

    /**
     * Constructs a Grid with the given bean type.
     *
     * @param beanType the type for the rows in the grid
     * @param setTypeSize boolean for if the grid should always be a certain size
     */
    public Grid(Class<T> beanType, boolean setTypeSize) {
        this(beanType, null, setTypeSize);
    }

    /**
     * Constructs a Grid with the given bean type.
     *
     * @param beanType the type for the rows in the grid
     * @param selectionMode the selection mode, or null to use the
     * default for the current platform
     */
    public Grid(Class<T> beanType, SelectionMode selectionMode){
        this(beanType, selectionMode, true);
    }

    /**
     * Constructs a Grid with the given bean type.
     *
     * @param beanType the type for the rows in the grid
     * @param selectionMode the selection mode, or null to use the
     * default for the current platform
     * @param setTypeSize boolean for if the grid should always be a certain size
     */
    public Grid(Class<T> beanType, SelectionMode selectionMode, boolean setTypeSize) {
        // The superclass builds columns from the bean properties, and setColumns() below discards
        // them. Callers must add their own columns.
        super(beanType);

        // if there is a selection mode given set it, otherwise grid defaults to the selection mode for the current platform
        if (selectionMode != null){
            // A null mode keeps the default chosen by the superclass.
            setSelectionMode(selectionMode);
        }

        // if the grid type size is true, then set it to full size
        if (setTypeSize){
            // When false, sizing is left to the caller.
            setSizeFull();
        }

        // removes the columns generated from the bean type
        setColumns();
        getColumns().forEach(col -> col.setAutoWidth(true));
    }
}
