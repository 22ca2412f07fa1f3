/*
 * Exercises the parent and child dialog panels with a team form and a player form over the one
 * bean type Named. Ops records each call as "verb name" and then reports success to its listeners,
 * so a test can assert exactly which operations arrived, and in what order. Each test runs in its
 * own MockVaadin session. Data is loaded with update(...) before the dialog opens, and a client
 * roundtrip follows before any clicks. Closing is simulated through the dialog's close-action
 * event, after which an edited form must raise UnsavedChangesDialog. A delete must pass through
 * DeleteDialog before it reaches Ops.
 */
package com.torvaren.ui.component.dialog;

import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.pro.ConfirmDialogKt;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.single.BaseCrudOperations;
import com.torvaren.ui.component.Enabable;
import com.torvaren.ui.component.ReadOnly;
import com.torvaren.ui.component.button.DeleteButton;
import com.torvaren.ui.component.button.SaveButton;
import com.torvaren.ui.component.combobox.ComboBox;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.Focusable;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.textfield.TextField;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A library caller's parent/child panels: a team and one of its players. */
class CrudPanelsTest {

    /**
     * Serves as both team and player: name holds the team or player name, and only the team form
     * binds coach.
     */
    public static class Named {
        private String name;
        private String coach;
        public Named() { }
        Named(String name) { this.name = name; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getCoach() { return coach; }
        public void setCoach(String coach) { this.coach = coach; }
    }

    /** Records each call and reports it back as done. */
    static class Ops extends BaseCrudOperations<Named> {
        /**
         * Keeps the calls in arrival order, so a list comparison checks both which operations ran
         * and how often.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * Records, for example, "delete Reds" and then fires a successful DataUpdateEvent for the
         * same operation; data must be non-null, since its name is read.
         */
        private void done(String call, Named data, CrudOpsOperation op) {
            calls.add(call + " " + data.getName());
            notifyListeners(new DataUpdateEvent<>(data, true, op));
        }

        @Override public void update(Named data) { done("update", data, CrudOpsOperation.UPDATE); }
        @Override public void add(Named data) { done("add", data, CrudOpsOperation.ADD); }
        @Override public void delete(Named data) { done("delete", data, CrudOpsOperation.DELETE_SINGLE); }
    }

    static class TeamPanel extends ParentCrudPanel<Named, Named> {
        TextField name;
        ComboBox<String> coach;

        /**
         * The fixed true is passed to the parent constructor in the same position where
         * PlayerPanel passes its isAdminOrManager flag.
         */
        TeamPanel(Ops ops) { super(Named.class, ops, true); }

        /**
         * Saving always calls update on the operations, so a successful save in these tests is
         * recorded as "update <name>".
         */
        @Override public void saveData() { crudOperations.update(getData()); }
        @Override public void handleChildDataUpdate(DataUpdateEvent<Named> event) { }
        @Override protected void handleAdd() { data = new Named(); }
        /**
         * Creates new fields on each call and keeps them in the fields that tests reach directly;
         * bindFields reads them, so it relies on this method having run first.
         */
        @Override protected List<Component> getComponents() {
            name = new TextField("Team");
            coach = new ComboBox<>("Coach", List.of("Kim", "Lee"));
            return List.of(name, coach);
        }
        @Override protected void bindFields() {
            // The required check makes an empty team name fail validation, which the save test
            // relies on to block saving.
            binder.forField(name).asRequired("Team is required").bind(Named::getName, Named::setName);
            binder.forField(coach).bind(Named::getCoach, Named::setCoach);
        }
        @Override protected List<Enabable> getDisabledComponents(BaseDialog.Operation op) { return List.of(); }
        @Override protected List<ReadOnly> getReadOnlyComponents(BaseDialog.Operation op) { return List.of(); }
        @Override protected void handleCopy() { }
    }

    static class PlayerPanel extends ChildCrudPanel<Named, Named> {
        TextField name;

        /**
         * Forwards the flag to ChildCrudPanel; with false, the child delete button is hidden, as
         * the last test checks.
         */
        PlayerPanel(Ops ops, boolean isAdminOrManager) { super(Named.class, ops, isAdminOrManager); }

        @Override public void handleParentDataUpdate(DataUpdateEvent<Named> event) { }
        /**
         * Passes whenever the binder's bindings are valid; the player name has no required check,
         * so this form does not block a save.
         */
        @Override public boolean validate() { return binder.validate().isOk(); }
        @Override protected List<Component> getChildComponents() { name = new TextField("Player"); return List.of(name); }
        @Override protected String getChildDataLabel() { return "Player"; }
        @Override protected void handleAdd() { data = new Named(); }
        @Override protected void bindFields() { binder.forField(name).bind(Named::getName, Named::setName); }
        @Override protected List<Enabable> getDisabledComponents(BaseDialog.Operation op) { return List.of(); }
        @Override protected List<ReadOnly> getReadOnlyComponents(BaseDialog.Operation op) { return List.of(); }
        @Override protected void handleCopy() { }
    }

    @BeforeEach
    void setUp() {
        MockVaadin.setup();
    }

    @AfterEach
    void tearDown() {
        MockVaadin.tearDown();
    }

    /**
     * Fires the event a user's close action would raise (fromClient true), leaving the dialog to
     * decide whether to close or to ask first.
     */
    private static void close(Dialog dialog) {
        ComponentUtil.fireEvent(dialog, new Dialog.DialogCloseActionEvent(dialog, true));
    }

    @Test
    void childSavesThroughTheParentAndClosingWithChangesAsksFirst() {
        Ops teams = new Ops();
        TeamPanel team = new TeamPanel(teams);
        PlayerPanel player = new PlayerPanel(new Ops(), true);
        // Links the panels in both directions, so a save started in the child can reach the parent
        // and its validation.
        team.addChild(player);
        player.addParent(team);
        team.update(new Named("Reds"), BaseDialog.Operation.UPDATE);
        player.update(new Named("Ann"), BaseDialog.Operation.UPDATE);
        DialogMultiData<Named, Named> dialog = new DialogMultiData<>("Team", team, player);
        dialog.open();
        // Processes pending UI work so that the opened dialog and its panels are attached before
        // _get and _click search for them.
        MockVaadin.clientRoundtrip();

        // An invalid parent form saves nothing.
        _setValue(team.name, "");
        _click(_get(player, SaveButton.class));
        // No call reaches the team operations, and the parent field is marked invalid, so a failed
        // parent validation stops the whole save.
        assertEquals(List.of(), teams.calls);
        assertTrue(team.name.isInvalid());

        _setValue(team.name, "Blues");
        _click(_get(player, SaveButton.class));
        // With a valid name, the same child button saves the parent once, recorded as "update
        // Blues".
        assertEquals(List.of("update Blues"), teams.calls);

        // Leaves an unsaved child edit, so closing must keep the dialog open until the
        // unsaved-changes prompt is confirmed.
        _setValue(player.name, "Bo");
        close(dialog);
        assertTrue(dialog.isOpened());
        ConfirmDialogKt._fireConfirm(_get(UnsavedChangesDialog.class));
        assertFalse(dialog.isOpened());
    }

    @Test
    void confirmedDeleteReachesTheOperationsAndAnUnchangedDialogClosesAtOnce() {
        Ops teams = new Ops();
        TeamPanel team = new TeamPanel(teams);
        team.update(new Named("Reds"), BaseDialog.Operation.UPDATE);
        BaseDialog dialog = new BaseDialog("Team", team);
        dialog.open();
        MockVaadin.clientRoundtrip();

        _click(_get(team, DeleteButton.class));
        // The delete reaches Ops only after DeleteDialog is confirmed; the DELETE_SINGLE event it
        // fires is reported as a success.
        ConfirmDialogKt._fireConfirm(_get(DeleteDialog.class));
        assertEquals(List.of("delete Reds"), teams.calls);

        // The form is unchanged after the delete, so closing shows no UnsavedChangesDialog and the
        // dialog closes at once.
        close(dialog);
        assertTrue(_find(UnsavedChangesDialog.class).isEmpty());
        assertFalse(dialog.isOpened());
    }

    @Test
    void editedPanelStillAsksAfterAnotherFieldIsCleared() {
        TeamPanel team = new TeamPanel(new Ops());
        Named reds = new Named("Reds");
        reds.setCoach("Kim");
        team.update(reds, BaseDialog.Operation.UPDATE);
        BaseDialog dialog = new BaseDialog("Team", team);
        dialog.open();
        MockVaadin.clientRoundtrip();

        // Clearing the coach after renaming the team must not hide the earlier edit; closing still
        // has to ask.
        _setValue(team.name, "Blues");
        _setValue(team.coach, null);
        close(dialog);
        assertTrue(dialog.isOpened());
        // _get fails unless the unsaved-changes prompt is present.
        _get(UnsavedChangesDialog.class);
    }

    @Test
    void plainUsersGetNoChildDeleteAndReadOnlyFieldsAreEditableAgainAfterEnable() {
        PlayerPanel player = new PlayerPanel(new Ops(), false);
        player.update(new Named("Ann"), BaseDialog.Operation.UPDATE);
        // A player panel built with isAdminOrManager false keeps its child delete button hidden.
        assertFalse(player.deleteChildDataButton.isVisible());

        // Covers the three field types the panels use; for each, readonly() followed by enable()
        // must make it fully editable again.
        for (Component field : List.of(new ComboBox<String>("Coach"), new com.torvaren.ui.component.TextArea("Notes"),
                new com.torvaren.ui.component.textfield.TextField("Team"))) {
            ((ReadOnly) field).readonly();
            ((Enabable) field).enable();
            assertFalse(((HasValue<?, ?>) field).isReadOnly());
            // The tab index must be non-negative so the field can again be reached with the
            // keyboard; the class name identifies which field failed.
            assertTrue(((Focusable<?>) field).getTabIndex() >= 0, field.getClass().getName());
            // No style class starting with "hide-" may remain after enable().
            assertTrue(((HasStyle) field).getClassNames().stream().noneMatch(c -> c.startsWith("hide-")), field.getClass().getName());
        }
    }
}
