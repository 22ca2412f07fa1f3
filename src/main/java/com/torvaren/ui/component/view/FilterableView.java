/*
 * Adds a filter box above the grid. Each lazy value change either calls the subclass's getFiltered
 * for matches or, for input shorter than two characters, reloads everything through getAll. The
 * filter field is created inside GridView's constructor through getChooser, before this class's
 * field initializers run. It gets its placeholder and listener only afterwards.
 */
package com.torvaren.ui.component.view;

import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.crud_operations.multi.AddAllOperation;
import com.torvaren.crud_operations.multi.DeleteAllOperation;
import com.torvaren.crud_operations.single.CrudOperations;
import com.torvaren.ui.component.layout.VerticalLayout;
import com.torvaren.ui.component.textfield.FilterTextField;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableView<T> extends GridView<T> {

    /**
     * Has no initializer, so the instance made by getChooser during the super constructor is not
     * reset to null when this class's initializers run.
     */
    private FilterTextField txtFilter;
    /**
     * Is false after construction, so filter events are ignored until the first updateGrid call
     * turns it on.
     */
    private boolean filtering = false;

    protected List<T> allItems = new ArrayList<>();


    public FilterableView(String filterText, String headerText, CrudOperations<T> crudOps, DeleteAllOperation<T> deleteAllOperation, AddAllOperation<T> addAllOperation,
                          UserAuthentication userAuth, boolean hasCopyButton) {
        super(headerText, crudOps, deleteAllOperation, addAllOperation, userAuth,  hasCopyButton);

        // txtFilter was created by getChooser() during the super constructor
        txtFilter.setPlaceholderText(filterText);
        txtFilter.addValueChangeListener(e -> handleFilter());
    }
    public FilterableView(String filterText, String headerText, CrudOperations<T> crudOps, DeleteAllOperation<T> deleteAllOperation,
                          AddAllOperation<T> addAllOperation, UserAuthentication userAuth) {
        this(filterText, headerText, crudOps, deleteAllOperation, addAllOperation, userAuth, false);
    }


    protected abstract List<T> getFiltered(String filterText);

    @Override
    protected VerticalLayout getChooser() {
        // Reuses one field on repeated calls instead of creating another.
        if (txtFilter == null) {
            txtFilter = new FilterTextField();
        }
        return new VerticalLayout(txtFilter);
    }

    @Override
    protected void updateGrid() {
        // Filtering is turned off around clear(), so the resulting value change does not filter
        // the fresh full list again.
        filtering = false;
        grid.setItems(getAll());
        txtFilter.clear();
        filtering = true;
    }

    private void handleFilter() {
        if (filtering) {
            String filter = txtFilter.getValue();

            List<T> filtered;
            // Two or more characters filter. For example, "a" or an empty box shows getAll(),
            // while "ab" calls getFiltered("ab").
            if (filter.length() > 1) {
                filtered = getFiltered(filter);
            } else {
                filtered = getAll();
            }
            grid.setItems(filtered);
        }
    }

}
