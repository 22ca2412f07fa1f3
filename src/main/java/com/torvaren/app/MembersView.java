/*
 * Grid of the members of the chosen org, which the view holds in selected. getAll reads that org's
 * members, and the grid, the CSV rows and the PDF rows are all built from the same name and
 * username values. Add opens a MemberPanel in a dialog that offers only users who are not yet
 * members, and each row's button opens a user details dialog. The view is its own
 * PDFReportDetails, giving the PDF its column widths, alignments and an org-name header.
 */
package com.torvaren.app;

import com.torvaren.api.services.OrgMembersService;
import com.torvaren.api.services.UsersService;
import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.crud_operations.message.MessageCrudOps;
import com.torvaren.crud_operations.org_members.OrgMemberCrudOperations;
import com.torvaren.crud_operations.org_members.OrgMemberDeleteAllOperation;
import com.torvaren.models.Org;
import com.torvaren.models.OrgMember;
import com.torvaren.models.User;
import com.torvaren.reports.ReportDetails;
import com.torvaren.reports.ReportOutput;
import com.torvaren.reports.csv.CSVGenerator;
import com.torvaren.reports.pdf.PDFGenerator;
import com.torvaren.reports.pdf.PDFReportDetails;
import com.torvaren.ui.component.button.GridViewButton;
import com.torvaren.ui.component.dialog.BaseDialog;
import com.torvaren.ui.component.dialog.UserDetailsDialog;
import com.torvaren.ui.component.grid.CompactGrid;
import com.torvaren.ui.component.view.SelectableView;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import java.util.List;

import org.openpdf.text.Element;
import org.openpdf.text.Paragraph;

/**
 * The chosen org's members, with add, delete, PDF and CSV export and a details dialog per row.
 */
@Route(value = "members", layout = AppMainLayout.class)
@PermitAll
public class MembersView extends SelectableView<Org, OrgMember> implements PDFReportDetails {
    /**
     * Report layout shared by both generators. The two headers must stay in the same order as the
     * values from getCSVReportOutput.
     */
    private static final ReportDetails REPORT = new ReportDetails() {
        public String getFilename() { return "members"; }
        public String getTitle() { return "Members"; }
        public List<String> getColumnHeaders() { return List.of("Name", "Username"); }
    };

    private final OrgMembersService orgMembersService;
    private final UsersService usersService;
    private final MessageCrudOps messageCrudOps;

    public MembersView(OrgMembersService orgMembersService, UsersService usersService, OrgMemberCrudOperations crudOps,
                       OrgMemberDeleteAllOperation deleteAllOperation, MessageCrudOps messageCrudOps,
                       UserAuthentication userAuth) {
        // The PDF generator gets null details because this object cannot be passed before super
        // returns, so the next line sets it.
        super("Members", crudOps, deleteAllOperation, null, userAuth, new CSVGenerator(REPORT),
                new PDFGenerator(REPORT, null));
        pdfGenerator.setPdfReportDetails(this);
        this.orgMembersService = orgMembersService;
        this.usersService = usersService;
        this.messageCrudOps = messageCrudOps;
    }

    @Override
    protected CompactGrid<OrgMember> createGrid() {
        CompactGrid<OrgMember> members = new CompactGrid<>(OrgMember.class);
        // The two data columns follow REPORT's header order.
        members.addColumn(m -> m.getUser().getFormattedName(true)).setHeader("Name");
        members.addColumn(m -> m.getUser().getUsername()).setHeader("Username");
        // A flexGrow of 0 keeps the button column at its own width while the data columns take the
        // rest.
        members.addComponentColumn(m -> new GridViewButton(click -> showDetails(m.getUser()))).setFlexGrow(0);
        return members;
    }

    private void showDetails(User user) {
        UserDetailsDialog dialog = new UserDetailsDialog(messageCrudOps, userAuth, selected);
        dialog.update(user);
        dialog.open();
    }

    @Override
    protected List<OrgMember> getAll() {
        // With no org chosen, the list is empty, so the grid and both reports come out empty
        // instead of failing.
        return selected == null ? List.of() : orgMembersService.getAll(selected.getId());
    }

    /** Add opens a panel to pick one of the users who are not members yet. */
    @Override
    protected void handleSelected(OrgMember item, boolean copy) {
        // Users already in the org are matched with List.contains, so this filter depends on
        // User's equals.
        List<User> members = getAll().stream().map(OrgMember::getUser).toList();
        // Casts the base class's crudOperations back to OrgMemberCrudOperations, the type this
        // constructor received.
        MemberPanel panel = new MemberPanel((OrgMemberCrudOperations) crudOperations, selected,
                usersService.getAll().stream().filter(u -> !members.contains(u)).toList());
        // Prepares the panel to add, starting from no item.
        panel.update(null, BaseDialog.Operation.ADD);
        new BaseDialog("Add Member", panel).open();
    }

    @Override
    protected List<ReportOutput> getCSVReportOutput() {
        // Each row is a ReportOutput lambda that returns the formatted name and then the username,
        // a two-element list matching the two headers.
        return getAll().stream().map(m -> (ReportOutput) () -> List.of(m.getUser().getFormattedName(true),
                m.getUser().getUsername())).toList();
    }

    @Override
    protected List<ReportOutput> getPDFReportOutput() {
        // The PDF rows are the same as the CSV rows.
        return getCSVReportOutput();
    }

    @Override
    protected List<Component> getAboveGridComponents() {
        return List.of();
    }

    @Override
    public float[] getColumnWidths() {
        // Relative widths: Name gets 2 parts and Username 1, so two thirds and one third of the
        // table width.
        return new float[]{2, 1};
    }

    @Override
    public List<Integer> getColumnAlignments() {
        return List.of(Element.ALIGN_LEFT, Element.ALIGN_LEFT);
    }

    @Override
    public Paragraph getHeader() {
        // The header is the chosen org's name, or null when no org is chosen.
        return selected == null ? null : new Paragraph(selected.getName());
    }

    @Override
    public Paragraph getFooter() {
        // No footer.
        return null;
    }
}
