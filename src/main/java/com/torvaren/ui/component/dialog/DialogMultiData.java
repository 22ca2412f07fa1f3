/*
 * Base dialog that shows a parent panel above a child panel, with the parent's type name as its
 * title.
 */
package com.torvaren.ui.component.dialog;

import java.util.List;

public class DialogMultiData<P, C> extends BaseDialog {
    public DialogMultiData(String parentTypeName, CrudPanel<P> parentPanel, CrudPanel<C> childPanel) {
        super(parentTypeName, List.of(parentPanel, childPanel));
    }
}
