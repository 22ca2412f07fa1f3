package com.torvaren.ui.component.grid;

import com.vaadin.flow.component.grid.GridVariant;

public class CompactGrid<T> extends Grid<T> {
    public CompactGrid(Class<T> beanType) {
        // Defaults to the platform selection mode (null) and a full-size grid.
        this(beanType, null, true);
    }

    /**
     * Constructs a Grid with the default selection mode that is a compact style grid.
     *
     * @param beanType        the type for the rows in the grid
     * @param setTypeSize boolean for if the grid should always be a certain size
     */
    public CompactGrid(Class<T> beanType, boolean setTypeSize) {
        this(beanType, null, setTypeSize);
    }

    /**
     * Constructs a Grid with the given bean type that is a compact style grid.
     *
     * @param beanType        the type for the rows in the grid
     * @param selectionMode   the selection mode, or null to use the default for
     *                        the current platform
     */
    public CompactGrid(Class<T> beanType, SelectionMode selectionMode) {
        // The three-argument constructor is private, so callers choose settings through these
        // overloads.
        this(beanType, selectionMode, true);
    }

    /**
     * Constructs a Grid with the given bean type that is a compact style grid.
     *
     * @param beanType        the type for the rows in the grid
     * @param selectionMode   the selection mode, or null to use the default for
     *                        the current platform
     * @param setTypeSize boolean for if the grid should always be a certain size
     */
    private CompactGrid(Class<T> beanType, SelectionMode selectionMode, boolean setTypeSize) {
        // Columns are already cleared in Grid by this point. Only the compact theme is added here.
        super(beanType, selectionMode, setTypeSize);
        addThemeVariants(GridVariant.LUMO_COMPACT);
    }
}
