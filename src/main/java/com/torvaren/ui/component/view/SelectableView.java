/*
 * Base for grid views whose rows (type V) depend on a value of type T chosen elsewhere in the main
 * layout. On attach the view registers as a listener with its MainLayout ancestor, copies the
 * layout's current selection into selected and refreshes. Later choice events update selected only
 * while the view is visible, and detach unregisters it. Subclasses hook into handleSelectedValue
 * and updateGrid, which by default both reload the grid from getAll().
 */
package com.torvaren.ui.component.view;

import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.crud_operations.multi.AddAllOperation;
import com.torvaren.crud_operations.multi.DeleteAllOperation;
import com.torvaren.crud_operations.single.CrudOperations;
import com.torvaren.events.SelectedChoiceEvent;
import com.torvaren.listeners.SelectedChoiceEventListener;
import com.torvaren.reports.csv.CSVGenerator;
import com.torvaren.reports.pdf.PDFGenerator;
import com.torvaren.ui.MainLayout;
import com.torvaren.ui.component.layout.VerticalLayout;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.DetachEvent;

public abstract class SelectableView<T, V> extends GridView<V> implements SelectedChoiceEventListener<T> {

	protected T selected;

	/**
	 * Shorthand without CSV or PDF generators; both reach GridView as null.
	 */
	public SelectableView(String headerText, CrudOperations<V> crudOps, DeleteAllOperation<V> deleteAllOperation,
			AddAllOperation<V> addAllOperation, UserAuthentication userAuth, boolean hasCopyButton) {
		this(headerText, crudOps, deleteAllOperation, addAllOperation, userAuth, null, null, hasCopyButton);
	}

	public SelectableView(String headerText, CrudOperations<V> crudOps, DeleteAllOperation<V> deleteAllOperation,
			AddAllOperation<V> addAllOperation, UserAuthentication userAuth) {
		this(headerText, crudOps, deleteAllOperation, addAllOperation, userAuth, null, null);
	}

	/**
	 * Chains with hasCopyButton set to false.
	 */
	public SelectableView(String headerText, CrudOperations<V> crudOps, DeleteAllOperation<V> deleteAllOperation,
			AddAllOperation<V> addAllOperation, UserAuthentication userAuth, CSVGenerator csvGenerator,
			PDFGenerator pdfGenerator) {
		this(headerText, crudOps, deleteAllOperation, addAllOperation, userAuth, csvGenerator, pdfGenerator, false);
	}

	public SelectableView(String headerText, CrudOperations<V> crudOps, DeleteAllOperation<V> deleteAllOperation,
			AddAllOperation<V> addAllOperation, UserAuthentication userAuth, CSVGenerator csvGenerator,
			PDFGenerator pdfGenerator, boolean hasCopyButton) {
		super(headerText, crudOps, deleteAllOperation, addAllOperation, userAuth, csvGenerator, pdfGenerator,
				hasCopyButton);
	}

	/**
	 * Override and do additional handling here
	 */
	protected void handleSelectedValue() {
		grid.setItems(getAll());
	}

	/**
	 * Selectable views provide no chooser of their own.
	 */
	@Override
	protected VerticalLayout getChooser() {
		return null;
	}

	/**
	 * Override and set additional items here
	 */
	@Override
	protected void updateGrid() {
		grid.setItems(getAll());
	}

	@Override
	public void handleSelectedChoiceEvent(SelectedChoiceEvent<T> event) {
		// Hidden views ignore the event and keep their old selection until they are attached
		// again, since selected is otherwise only read on attach.
		if (isVisible()) {
			selected = event.value();
			handleSelectedValue();
		}
	}

	/**
	 * Do not Override
	 */
	@Override
	protected void onAttach(AttachEvent attachEvent) {
		super.onAttach(attachEvent);
		// Registering before reading the selection means the view receives choice events from this
		// point on.
		findAncestor(MainLayout.class).registerListener(this);
		// Unchecked cast: the layout's selection must really be a T, or the mismatch only shows up
		// later where selected is used as a T.
		selected = (T) findAncestor(MainLayout.class).getSelection();
		handleSelectedValue();
	}

	/**
	 * Do not Override
	 */
	@Override
	protected void onDetach(DetachEvent detachEvent) {
		findAncestor(MainLayout.class).removeListener(this);
	}
}
