/*
 * Main layout for signed-in users, built on the shared MainLayout with orgs as the choice. The
 * user picks one of their orgs in a combo box, and that choice drives the Members link, the
 * message recipients and which announcement events reach this layout. The constructor hands every
 * service to the base class, adds a Users link when the base class created adminLayout, and then
 * fills the org choices. While the layout is attached, it is registered with NewsNotifier under
 * the signed-in user's id, so stored messages and announcements can reach it.
 */
package com.torvaren.app;

import com.torvaren.api.services.AnnouncementsService;
import com.torvaren.api.services.MessagesService;
import com.torvaren.api.services.OrgMembersService;
import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.crud_operations.announcements.AnnouncementCrudOps;
import com.torvaren.crud_operations.message.MessageCrudOps;
import com.torvaren.crud_operations.user_profile.UserProfileCrudOperations;
import com.torvaren.listeners.NewsNotifier;
import com.torvaren.models.Org;
import com.torvaren.models.OrgMember;
import com.torvaren.models.User;
import com.torvaren.ui.MainLayout;
import com.torvaren.ui.component.accordion.AccordionComponent;
import com.torvaren.ui.component.combobox.ComboBox;
import com.torvaren.ui.user_profile.UserSettingsPanel;
import com.torvaren.ui.utils.AvatarLoader;
import com.torvaren.ui.utils.ThemeHandler;
import com.torvaren.utils.PasswordValidator;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.sidenav.SideNav;
import com.vaadin.flow.component.sidenav.SideNavItem;
import com.vaadin.flow.spring.security.AuthenticationContext;

import jakarta.annotation.security.PermitAll;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.env.Environment;

@PermitAll
public class AppMainLayout extends MainLayout<Org> {
    /**
     * Also the title passed by the home, index, login and registration views.
     */
    public static final String APP_NAME = "Torvaren";
    /** A blank placeholder until the app has an icon of its own. */
    private static final String BLANK_ICON = "data:image/svg+xml,%3Csvg xmlns='http://www.w3.org/2000/svg'/%3E";

    private final OrgMembersService orgMembersService;
    private final NewsNotifier newsNotifier;

    public AppMainLayout(Environment environment, AuthenticationContext authContext, UserAuthentication userAuth,
                         UserProfileCrudOperations crudOps, ThemeHandler themeHandler,
                         PasswordValidator passwordValidator, AvatarLoader avatarLoader,
                         MessagesService messagesService, MessageCrudOps messageCrudOps,
                         AnnouncementsService announcementsService, AnnouncementCrudOps announcementCrudOps,
                         OrgMembersService orgMembersService,
                         NewsNotifier newsNotifier) {
        // The fields of this class are assigned only after this call returns, so they are still
        // null while the base constructor runs.
        super(APP_NAME, "Org", new Image(BLANK_ICON, APP_NAME), AppHomeView.class, environment, authContext, userAuth, crudOps,
                themeHandler, passwordValidator, avatarLoader, messagesService, messageCrudOps,
                announcementsService, announcementCrudOps);
        // The Users link is added only when the base class created adminLayout; UsersView also
        // checks the role itself on entry.
        if (adminLayout != null) {
            SideNav adminNav = new SideNav();
            adminNav.addItem(new SideNavItem("Users", UsersView.class, VaadinIcon.USERS.create()));
            adminLayout.add(adminNav);
        }
        this.orgMembersService = orgMembersService;
        this.newsNotifier = newsNotifier;
        // The signed-in user's orgs are loaded once, at construction; setChoices is called nowhere
        // else in this class.
        setChoices(userAuth.getOrgs());
        isLoaded = true;
    }

    @Override
    protected List<AccordionComponent> getAppNavigations() {
        return List.of();
    }

    @Override
    protected List<SideNavItem> getChoiceNavigations() {
        // Enabled once an org is chosen.
        SideNavItem members = new SideNavItem("Members", MembersView.class, VaadinIcon.GROUP.create());
        members.setEnabled(false);
        return List.of(members);
    }

    @Override
    protected ComboBox<Org> createChoices() {
        return new ComboBox<>("Org");
    }

    @Override
    protected UserSettingsPanel createUserSettingsPanel() {
        // handleCopy does nothing here, so a copy action in the settings panel has no effect.
        return new UserSettingsPanel(crudOps, themeHandler, avatarLoader) {
            @Override
            protected void handleCopy() {
            }
        };
    }

    @Override
    protected List<User> getRecipients() {
        // getSelection().getId() is called with no null check, so an org must be chosen. The
        // result is copied into an ArrayList so it can be changed, unlike the result of
        // Stream.toList().
        return new ArrayList<>(orgMembersService.getAll(getSelection().getId()).stream().map(OrgMember::getUser).toList());
    }

    @Override
    protected SideNav getRegisterNavigation() {
        // Returns null, so this layout supplies no registration navigation.
        return null;
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        super.onAttach(attachEvent);
        // The layout is keyed by the signed-in user's id, which messageStored compares with the
        // recipients' ids.
        newsNotifier.register(this, loggedInUser.getId());
    }

    @Override
    protected void onDetach(DetachEvent detachEvent) {
        super.onDetach(detachEvent);
        // Drops the layout from NewsNotifier when it leaves the page; NewsNotifier also removes
        // any layout whose UI is gone when it tries to reach it.
        newsNotifier.remove(this);
    }
}
