/*
 * Tests the CSV bulk-add path of GridView with a row type defined here. RowsAddAll parses the
 * upload with the inherited parse, keeps valid rows in a list and reports each outcome to
 * listeners as a MultiDataUpdateEvent. RowsView shows that list in a CompactGrid and exposes its
 * uploader, template menu item and grid. One test drives the view through upload and template
 * download; the other calls parse directly with bad input.
 */
package com.torvaren.app;

import static com.github.mvysny.kaributesting.v10.GridKt._size;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.github.mvysny.kaributesting.v10.DownloadKt;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.NotificationsKt;
import com.github.mvysny.kaributesting.v10.UploadKt;
import com.torvaren.api.security.Role;
import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.MultiDataUpdateEvent;
import com.torvaren.crud_operations.multi.BaseAddAllOperation;
import com.torvaren.models.User;
import com.torvaren.reports.ReportOutput;
import com.torvaren.ui.component.grid.CompactGrid;
import com.torvaren.ui.component.layout.VerticalLayout;
import com.torvaren.ui.component.view.GridView;
import com.torvaren.ui.component.view.GridViews;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.upload.Upload;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A library caller's bulk add: its own bean, operation and grid view. */
class GridViewCsvTest extends AppTestBase {

    /**
     * Public fields that the parser fills from the name and email columns.
     */
    public static class Row {
        public String name;
        public String email;
    }

    static class RowsAddAll extends BaseAddAllOperation<Row> {
        /**
         * The only store of rows; the view's getAll returns this list.
         */
        final List<Row> rows = new ArrayList<>();

        ValidatedResult<List<Row>> read(InputStream stream) {
            return parse(stream, Row.class);
        }

        @Override
        public void addAll(byte[] content, String fileName) {
            ValidatedResult<List<Row>> result = read(new ByteArrayInputStream(content));
            // Invalid results add nothing, but listeners are still told, with the valid flag and
            // the message, so the view can report the failure.
            if (result.isValid()) rows.addAll(result.getData());
            notifyListeners(new MultiDataUpdateEvent<>(result.getData(), result.isValid(), CrudOpsOperation.ADD_ALL, result.getMessage()));
        }

        @Override
        public String[] getColumns() {
            // These names form the expected header and the downloadable template line name,email.
            return new String[]{"name", "email"};
        }
    }

    static class RowsView extends GridView<Row> {
        RowsView(RowsAddAll addAll, UserAuthentication userAuth) {
            super("Rows", null, null, addAll, userAuth);
        }

        /**
         * Accessors for the base class's protected uploader, template item and grid.
         */
        Upload uploader() { return csvUploader; }
        MenuItem templateItem() { return csvTemplateItem; }
        CompactGrid<Row> grid() { return grid; }

        @Override protected CompactGrid<Row> createGrid() { return new CompactGrid<>(Row.class); }
        @Override protected VerticalLayout getChooser() { return null; }
        /**
         * Refills the grid from the operation's list.
         */
        @Override protected void updateGrid() { grid.setItems(getAll()); }
        @Override protected List<Row> getAll() { return ((RowsAddAll) addAllOperation).rows; }
        @Override protected void handleSelected(Row item, boolean copy) { }
        @Override protected List<ReportOutput> getCSVReportOutput() { return List.of(); }
        @Override protected List<ReportOutput> getPDFReportOutput() { return List.of(); }
        @Override protected List<Component> getAboveGridComponents() { return List.of(); }
    }

    private void upload(RowsView view, String csv) throws InterruptedException {
        // Old notifications are cleared so the wait below ends only on this upload's result,
        // blocking until one appears.
        NotificationsKt.clearNotifications();
        UploadKt._upload(view.uploader(), "rows.csv", "text/csv", csv.getBytes(StandardCharsets.UTF_8));
        GridViews.await(() -> !NotificationsKt.getNotifications().isEmpty());
    }

    @Test
    void templateAndUploadCheckTheHeaderAndMapRowsByPosition() throws Exception {
        User admin = newUser("Bulk");
        grantRole(admin, Role.ADMIN);
        login(admin);
        RowsAddAll addAll = new RowsAddAll();
        RowsView view = new RowsView(addAll, ctx.getBean(UserAuthentication.class));
        // The view and its menu are attached, and a roundtrip lets the attach work finish.
        UI.getCurrent().add(view, GridViews.menu(view));
        MockVaadin.clientRoundtrip();

        // The template menu item wraps an Anchor whose download is the template file.
        Anchor template = (Anchor) view.templateItem().getChildren().filter(Anchor.class::isInstance).findFirst().orElseThrow();
        assertEquals("name,email", new String(DownloadKt._download(template), StandardCharsets.UTF_8));

        // The quoted field keeps its comma, so the first row's name is Lee, Ann.
        upload(view, "name,email\n\"Lee, Ann\",ann@example.com\nBob,bob@example.com\n");
        GridViews.assertNotified("Adding all succeeded");
        assertEquals(2, _size(view.grid()));
        assertEquals("Lee, Ann", addAll.rows.get(0).name);
        assertEquals("ann@example.com", addAll.rows.get(0).email);

        // The same names in the wrong order are rejected, so the header is matched by position.
        upload(view, "email,name\nann@example.com,Ann\n");
        GridViews.assertNotified("Adding all failed. Error reading file");
        // A header without rows counts as an empty file.
        upload(view, "name,email\n");
        GridViews.assertNotified("Adding all failed. File is empty");
        // Neither failure changed the grid.
        assertEquals(2, _size(view.grid()));
    }

    @Test
    void parseRejectsNoStreamNoHeaderAndAWrongColumnCount() {
        RowsAddAll addAll = new RowsAddAll();
        // An empty input has no header, and a single-column file has the wrong column count; both
        // give the same message.
        for (String csv : new String[]{"", "name\nAnn\n"}) {
            ValidatedResult<List<Row>> result = addAll.read(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)));
            assertFalse(result.isValid());
            assertEquals("Error reading file", result.getMessage());
        }
        // A null stream is reported the same way instead of throwing.
        assertEquals("Error reading file", addAll.read(null).getMessage());
    }
}
