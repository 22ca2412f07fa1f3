/*
 * Base for a headed, full-size page that shows a grid of items with an actions menu, whose entries
 * depend on the operations and generators passed in. Add and copy need crudOperations, delete
 * needs deleteAllOperation, each download needs its generator, and the CSV template and upload
 * need addAllOperation. The constructor registers the view as listener on each given operation and
 * builds the layout from subclass hooks, and onDetach removes those listeners. Bulk deletes and
 * uploads run on Vaadin's executor, and their outcome returns through handleMultiDataUpdate, which
 * shows a notification and calls updateGrid.
 */
package com.torvaren.ui.component.view;

import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.events.MultiDataUpdateEvent;
import com.torvaren.crud_operations.listeners.DataUpdateListener;
import com.torvaren.crud_operations.listeners.MultiDataUpdateListener;
import com.torvaren.crud_operations.multi.AddAllOperation;
import com.torvaren.crud_operations.multi.DeleteAllOperation;
import com.torvaren.crud_operations.single.CrudOperations;
import com.torvaren.reports.ReportOutput;
import com.torvaren.reports.csv.CSVGenerator;
import com.torvaren.reports.pdf.PDFGenerator;
import com.torvaren.ui.component.button.Button;
import com.torvaren.ui.component.dialog.DeleteDialog;
import com.torvaren.ui.component.grid.CompactGrid;
import com.torvaren.ui.component.layout.HorizontalLayout;
import com.torvaren.ui.component.layout.VerticalLayout;
import com.torvaren.ui.component.layout.ViewLayout;
import com.torvaren.ui.component.notification.ErrorNotification;
import com.torvaren.ui.component.notification.Notification;
import com.torvaren.ui.component.notification.SuccessNotification;
import com.torvaren.ui.utils.IconUtil;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.contextmenu.ContextMenu;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.upload.FileRejectedEvent;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.data.selection.SelectionEvent;
import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.streams.InMemoryUploadHandler;
import com.vaadin.flow.server.streams.UploadHandler;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Component;

@Component
public abstract class GridView<T> extends ViewLayout implements MultiDataUpdateListener<T>, DataUpdateListener<T> {


    protected CompactGrid<T> grid;


    protected Upload csvUploader;
    protected PDFGenerator pdfGenerator;

    protected Button actionsButton;
    protected ContextMenu menu;
    protected MenuItem addItem;
    protected MenuItem deleteItem;
    protected MenuItem copyItem;
    protected MenuItem pdfItem;
    protected MenuItem csvItem;
    protected MenuItem csvTemplateItem;
    /**
     * UI captured on the request thread before work is handed to the executor, and later used by
     * handleMultiDataUpdate to get back into that session.
     */
    protected UI ui;

    protected final CrudOperations<T> crudOperations;
    protected final DeleteAllOperation<T> deleteAllOperation;
    protected final AddAllOperation<T> addAllOperation;
    protected UserAuthentication userAuth;

    /**
     * Passes no generators, so no PDF or CSV download items are added.
     */
    public GridView(String headerText, CrudOperations<T> crudOperations, DeleteAllOperation<T> deleteAllOperation,AddAllOperation<T> addAllOperation,
                    UserAuthentication userAuth, boolean hasCopyItem) {
        this(headerText, crudOperations, deleteAllOperation, addAllOperation, userAuth,null, null, hasCopyItem);
    }

    public GridView(String headerText,  CrudOperations<T> crudOperations, DeleteAllOperation<T> deleteAllOperation, AddAllOperation<T> addAllOperation,
                    UserAuthentication userAuth) {
        this(headerText, crudOperations, deleteAllOperation, addAllOperation, userAuth, null, null, false);
    }
    public GridView(String headerText, CrudOperations<T> crudOperations, DeleteAllOperation<T> deleteAllOperation,
                    AddAllOperation<T> addAllOperation, UserAuthentication userAuth, CSVGenerator csvGenerator, PDFGenerator pdfGenerator) {
        this(headerText, crudOperations, deleteAllOperation, addAllOperation, userAuth, csvGenerator, pdfGenerator, false);
    }
    public GridView(String headerText, CrudOperations<T> crudOperations, DeleteAllOperation<T> deleteAllOperation,
                    AddAllOperation<T> addAllOperation, UserAuthentication userAuth,
                    CSVGenerator csvGenerator, PDFGenerator pdfGenerator, boolean hasCopyItem) {

        this.userAuth = userAuth;
        this.deleteAllOperation = deleteAllOperation;
        this.addAllOperation = addAllOperation;
        this.crudOperations = crudOperations;
        this.pdfGenerator = pdfGenerator;
        // Created before the menu and layout steps below, which select on it and add it.
        this.grid = createGrid();
        
        actionsButton = new Button(VaadinIcon.ELLIPSIS_DOTS_V.create());
        actionsButton.addThemeVariants(ButtonVariant.LUMO_SMALL);
        actionsButton.getStyle().set("margin-left", "auto");

        menu = new ContextMenu(actionsButton);
        // Opens on a plain click of the button, not only on right-click.
        menu.setOpenOnClick(true);
        
        if (crudOperations != null) {
            crudOperations.addListener(this);
            // Add passes no item with copy=false, and copy passes the selected item with
            // copy=true; handleSelected tells the two apart.
            addItem = menu.addItem("Add", click -> handleSelected(null, false));
            addItem.addComponentAsFirst(IconUtil.createIcon(VaadinIcon.FILE_ADD));

            if (hasCopyItem) {
                copyItem = menu.addItem("Copy", click -> handleCopy());
                // Starts disabled, and handleGridSelection enables it only when exactly one row is
                // selected.
                copyItem.setEnabled(false);
                copyItem.addComponentAsFirst(IconUtil.createIcon(VaadinIcon.COPY_O));
            }
        }

        if (deleteAllOperation != null) {
            deleteAllOperation.addListener(this);
            deleteItem = menu.addItem("Delete...", click -> handleDeleteMultiple());
            // Enabled by handleGridSelection once at least one row is selected.
            deleteItem.setEnabled(false);
            deleteItem.addComponentAsFirst(IconUtil.createIcon(VaadinIcon.FILE_REMOVE));
        }
        if (pdfGenerator != null) {
            // The report is built when the link is clicked, so it reflects the data at download
            // time. The header keeps browsers and proxies from storing a copy.
            Anchor downloadLink = new Anchor(event -> {
                event.setFileName(pdfGenerator.getReportDetails().getFilename() + ".pdf");
                event.getResponse().setHeader("Cache-Control", "no-store");

                try (OutputStream outputStream = event.getOutputStream()) {
                    pdfGenerator.generateReport(getPDFReportOutput(), outputStream);
                }
            }, "");

            downloadLink.add(IconUtil.createIcon(VaadinIcon.CLOUD_DOWNLOAD_O), new Text("PDF"));
            // Makes the anchor fill the menu item and take its text colour and decoration, so the
            // whole entry acts as the link.
            downloadLink.getElement().getStyle().set("display", "block").set("height", "100%").set("padding", "0").set("text-decoration", "inherit").set("color", "inherit");

            pdfItem = menu.addItem(downloadLink);
            pdfItem.getElement().getStyle().set("padding", "0");
        }

        // Has the same shape as the PDF link: the CSV report is built per click and not stored by
        // the client.
        if (csvGenerator != null) {

            Anchor downloadLink = new Anchor(event -> {
                event.setFileName(csvGenerator.getReportDetails().getFilename() + ".csv");
                event.getResponse().setHeader("Cache-Control", "no-store");

                try (OutputStream outputStream = event.getOutputStream()) {
                    csvGenerator.generateReport(getCSVReportOutput(), outputStream);
                }
            }, "");

            downloadLink.add(IconUtil.createIcon(VaadinIcon.CLOUD_DOWNLOAD_O), new Text("CSV"));
            downloadLink.getElement().getStyle().set("display", "block").set("height", "100%").set("padding", "0").set("text-decoration", "inherit").set("color", "inherit");
            csvItem = menu.addItem(downloadLink);
            csvItem.getElement().getStyle().set("padding", "0");

        }
        if (addAllOperation != null) {
            addAllOperation.addListener(this);

            Anchor downloadLink = new Anchor(event -> {
                event.setFileName("template.csv");
                // Unlike the report links, the template may be cached for an hour, and its content
                // depends only on getColumns().
                event.getResponse().setHeader("Cache-Control", "public, max-age=3600");

                try (OutputStream outputStream = event.getOutputStream()) {
                    generateCSVTemplate(outputStream);
                }
            }, "");

            downloadLink.add(IconUtil.createIcon(VaadinIcon.CLOUD_DOWNLOAD_O), new Text("CSV Template"));
            downloadLink.getElement().getStyle().set("display", "block").set("height", "100%").set("padding", "0").set("text-decoration", "inherit").set("color", "inherit");

            csvTemplateItem = menu.addItem(downloadLink);
            csvTemplateItem.getElement().getStyle().set("padding", "0");

            // The upload component is itself a menu entry, and its visibility follows
            // enableActionButtons.
            csvUploader = getCSVUploader();
            menu.addItem(csvUploader);
        }

        // These hooks run during construction, before subclass field initializers, so
        // implementations must not depend on fields those initializers set.
        VerticalLayout chooser = getChooser();
        VerticalLayout leftLayout = new VerticalLayout();
        if(chooser != null) {
            leftLayout.add(chooser);
        }

        getAboveGridComponents().forEach(leftLayout::add);

        HorizontalLayout aboveGridLayout = new HorizontalLayout(leftLayout);
        aboveGridLayout.setFlexGrow(1, leftLayout);
        aboveGridLayout.setWidth("100%");

        H2 h2 = new H2(headerText);
        HorizontalLayout headerLayout = new HorizontalLayout(h2, actionsButton);
        headerLayout.setWidth("100%");
        headerLayout.expand(h2);
        headerLayout.setAlignItems(FlexComponent.Alignment.CENTER);

        add(headerLayout, aboveGridLayout, grid);
        setAlignItems(FlexComponent.Alignment.START);
        setSizeFull();

        // userAuth must be non-null here. Users who are neither admin nor organization manager get
        // no grid selection and no data-changing menu items.
        enableActionButtons(userAuth.isAdmin() || userAuth.isOrgManager());
    }

    protected void handleCopy() {
        // Needs a non-empty selection, as next() throws otherwise. The copy item is enabled only
        // when exactly one row is selected.
        handleSelected(grid.getSelectedItems().iterator().next(), true);
    }

    protected void enableActionButtons(boolean isAdminOrManager) {
        // Bulk delete takes precedence: with it the grid is multi-select even when copy exists,
        // and copy then needs exactly one selected row. With copy alone the grid is single-select,
        // and otherwise selection stays as the grid set it.
        if (deleteAllOperation != null) {
            grid.setSelectionMode(isAdminOrManager ? Grid.SelectionMode.MULTI : Grid.SelectionMode.NONE);
        } else if (copyItem != null) {
            grid.setSelectionMode(isAdminOrManager ? Grid.SelectionMode.SINGLE : Grid.SelectionMode.NONE);
        }

        // No selection listener is needed when rows cannot be selected.
        if (grid.getSelectionMode() != Grid.SelectionMode.NONE) {
            grid.addSelectionListener(this::handleGridSelection);
        }
        
        if (addItem != null) {addItem.setVisible(isAdminOrManager);}
        if (copyItem != null) {copyItem.setVisible(isAdminOrManager);}
        if (deleteItem != null) {deleteItem.setVisible(isAdminOrManager);}
        if (csvTemplateItem != null) {csvTemplateItem.setVisible(isAdminOrManager);}
        if (csvUploader != null) {csvUploader.setVisible(isAdminOrManager);}
    }

    protected void handleGridSelection(SelectionEvent<Grid<T>, T> e) {
        if (deleteItem != null) {
            deleteItem.setEnabled(!e.getAllSelectedItems().isEmpty());
        }
        if (copyItem != null) {
            copyItem.setEnabled(e.getAllSelectedItems().size() == 1);
        }
    }

    protected abstract CompactGrid<T> createGrid();
    protected abstract VerticalLayout getChooser();

    protected abstract void updateGrid();
    protected abstract List<T>  getAll();

    protected abstract void handleSelected(T item, boolean copy);

    protected abstract List<ReportOutput> getCSVReportOutput();
    protected abstract List<ReportOutput> getPDFReportOutput();
    protected abstract List<com.vaadin.flow.component.Component> getAboveGridComponents();

    protected void enablePdfItem(boolean isEnabled) {
        // pdfItem exists only when a PDF generator was given, so call this only in that case.
        pdfItem.setEnabled(isEnabled);
    }

    protected void enableCsvItem(boolean isEnabled) {
        // csvItem exists only when a CSV generator was given.
        csvItem.setEnabled(isEnabled);
    }

    @Override
    protected void onDetach(DetachEvent detachEvent) {
        super.onDetach(detachEvent);
        // Unregisters from the same operations the constructor registered on, so their events no
        // longer reach a detached view.
        if (crudOperations != null) {
            crudOperations.removeListener(this);
        }
        if (addAllOperation != null) {
            addAllOperation.removeListener(this);
        }
        if (deleteAllOperation != null) {
            deleteAllOperation.removeListener(this);
        }
    }

    @Override
    public void handleMultiDataUpdate(MultiDataUpdateEvent<T> event) {
        // Events may arrive off the request thread, so access() runs the notification and refresh
        // with the session of the UI saved by the last delete or upload.
        ui.access(() -> {
            if (event.isDataUpdated()) {
                displaySuccessNotification(event);
                updateGrid();
            } else {
                displayErrorNotification(event);
            }
        });
    }
    protected void displaySuccessNotification(MultiDataUpdateEvent<T> event) {
        // For example, an action of "Delete" shows "Delete succeeded".
        Notification notification = new SuccessNotification(String.format("%s succeeded", event.getOperation().getAction()), true);
        notification.open();
    }
    protected void displayErrorNotification(MultiDataUpdateEvent<T> event) {
        String message = String.format("%s failed.", event.getOperation().getAction());
        // With a message this reads "Delete failed. <message>", and without one only "Delete
        // failed.".
        if (event.getMessage() != null) {
            message += " " + event.getMessage();
        }
        Notification notification = new ErrorNotification(message, true);
        notification.open();
    }
    protected void handleDeleteMultiple() {

        // Saved before the dialog opens so the executor's later event can reach this UI.
        ui = UI.getCurrent();
        // The selection is read on the request thread at confirm; the delete runs off it. Its
        // outcome arrives through handleMultiDataUpdate.
        DeleteDialog dialog = new DeleteDialog(e -> {
            Set<T> selected = grid.getSelectedItems();
            VaadinService.getCurrent().getExecutor().execute(() -> deleteAllOperation.delete(selected));
        }, true);
        dialog.open();
    }
    private void handleUpload(byte[] data, String filename) {
        // Records the current UI, then hands the bytes to addAll on Vaadin's executor, so the
        // upload request returns without waiting for the import.
        ui = UI.getCurrent();
        VaadinService.getCurrent().getExecutor().execute(() -> addAllOperation.addAll(data, filename));
    }

    private void handleFileRejected(FileRejectedEvent event) {

        Notification notification = new ErrorNotification(event.getErrorMessage());
        notification.open();
    }

    @NotNull
    private Upload getCSVUploader() {
        InMemoryUploadHandler inMemoryHandler = UploadHandler
                .inMemory((md, data) -> {
                    // Replaces the saved UI only when one is already saved and a current one
                    // exists. handleUpload then records UI.getCurrent() again either way.
                    UI current = UI.getCurrent();
                    if (ui != null && current != null) {
                        ui = current;
                    }
                    handleUpload(data, md.fileName());
                });
        Upload upload = new Upload(inMemoryHandler);
        // Accepts files by the application/csv type or the .csv extension. Any other file raises a
        // FileRejectedEvent, shown as an error notification.
        upload.setAcceptedFileTypes("application/csv", ".csv");
        upload.addFileRejectedListener(e -> handleFileRejected(e));
        // Files can only be chosen through the button, not dropped.
        upload.setDropAllowed(false);
        upload.setUploadButton(new Button("Upload", VaadinIcon.FILE_ADD));
        return upload;
    }
    /**
     * Writes one header row of the operation's column names joined by commas, with no line break.
     * For example, {"name","email"} gives name,email, and an empty array gives an empty file.
     * Closing the PrintWriter also closes the given stream.
     */
    private void generateCSVTemplate(OutputStream os) {
        try (PrintWriter pw = new PrintWriter(os, true, StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            String[] columns = addAllOperation.getColumns();

            for (int i = 0; i < columns.length; i++) {
                sb.append(columns[i]);
                if (i != columns.length - 1) {
                    sb.append(",");
                }
            }

            pw.write(sb.toString());
        }
    }

    @Override
    public void handleDataUpdate(DataUpdateEvent<T> event) {
        // A single-item change refreshes the grid without a notification and without ui.access,
        // and a failed one is ignored here.
        if (event.isDataUpdated()) {
            updateGrid();
        }
    }
}
