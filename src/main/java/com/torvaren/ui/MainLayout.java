package com.torvaren.ui;

import com.torvaren.api.services.AnnouncementsService;
import com.torvaren.api.services.MessagesService;
import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.crud_operations.announcements.AnnouncementCrudOps;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.events.MultiDataUpdateEvent;
import com.torvaren.crud_operations.listeners.DataUpdateListener;
import com.torvaren.crud_operations.listeners.MultiDataUpdateListener;
import com.torvaren.crud_operations.message.MessageCrudOps;
import com.torvaren.crud_operations.user_profile.UserProfileCrudOperations;
import com.torvaren.events.SelectedChoiceEvent;
import com.torvaren.listeners.AnnouncementEventListener;
import com.torvaren.listeners.MessageEventListener;
import com.torvaren.listeners.SelectedChoiceEventListener;
import com.torvaren.models.Org;
import com.torvaren.models.User;
import com.torvaren.ui.announcements.AnnouncementsPopover;
import com.torvaren.ui.component.accordion.Accordion;
import com.torvaren.ui.component.accordion.AccordionComponent;
import com.torvaren.ui.component.combobox.ComboBox;
import com.torvaren.ui.component.dialog.BaseDialog;
import com.torvaren.ui.component.layout.HorizontalLayout;
import com.torvaren.ui.component.layout.VerticalLayout;
import com.torvaren.ui.messages.MessagesPopover;
import com.torvaren.ui.user_profile.UserProfilePanel;
import com.torvaren.ui.user_profile.UserSettingsPanel;
import com.torvaren.ui.utils.AvatarLoader;
import com.torvaren.ui.utils.ThemeHandler;
import com.torvaren.utils.PasswordValidator;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.component.applayout.DrawerToggle;
import com.vaadin.flow.component.avatar.Avatar;
import com.vaadin.flow.component.contextmenu.HasMenuItems;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.contextmenu.SubMenu;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.menubar.MenuBarVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.page.WebStorage;
import com.vaadin.flow.component.sidenav.SideNav;
import com.vaadin.flow.component.sidenav.SideNavItem;
import com.vaadin.flow.spring.security.AuthenticationContext;
import com.vaadin.flow.theme.lumo.LumoIcon;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.env.Environment;

/**

 The {@code MainLayout} class implements the main user interface layout of PART Training Registration.

 The {@code MainLayout} class is a {@link AppLayout} implementation that is designed to be used
 as the layout for multiple views of the application, and displays a header with an avatar for
 the user, as well as a drawer for navigation between views.

 <br> This class is responsible for creating the UI components for the header and navigation, and for
 handling events such as user selection changes and navigation.

 <br> Since {@code MainLayout} is the parent class for all UI in our app, it implements the
 {@link com.torvaren.crud_operations.listeners.DataUpdateListener} and
 {@link com.torvaren.crud_operations.listeners.MultiDataUpdateListener} and thus,
 notifies its listeners whenever there is a change in the selected choice.

 Additionally, implements the {@link com.torvaren.listeners.MessageEventListener} interface to
 receive event notifications pertaining to Messages and
 {@link com.torvaren.listeners.AnnouncementEventListener} for receiving Announcements.

 @param <T> the type of data for the selected choice (Org)
 @see SelectedChoiceEventListener
 @see SelectedChoiceEvent
 */
public abstract class MainLayout<T extends Org> extends AppLayout implements DataUpdateListener<T>, MultiDataUpdateListener<T>, MessageEventListener, AnnouncementEventListener {

    private final transient AuthenticationContext authContext;     // vaadin authentication context
    protected final UserAuthentication userAuth;    // user authentication spring component
    protected final ThemeHandler themeHandler;      // handles application theme
    protected final AvatarLoader avatarLoader;      // manages user avatars across the application
    protected final UserProfileCrudOperations crudOps;  // UserProfileCrudOperations instance used for managing user profile data
    protected final MessagesService messagesService;
    protected final MessageCrudOps messageCrudOps;
    protected final AnnouncementsService announcementsService;
    protected final AnnouncementCrudOps announcementCrudOps;
    private final PasswordValidator passwordValidator;  // PasswordValidator instance used for validating new and old passwords supplied by the user
    private final Environment environment;      // Environment instance used for accessing information about the current execution environment
    private final List<SelectedChoiceEventListener<T>> listeners;
    protected List<AccordionComponent> accordionComponents;
    protected List<SideNavItem> choiceNavigations;
    protected VerticalLayout sideNavigations;
    protected VerticalLayout adminLayout;
    protected ComboBox<T> cboChoices;

    protected User loggedInUser;                            // represents the user who is currently logged in, obtained from userAuth
    private final String chooserName;                             // name displayed for the chooser in the navigation
    private final Class<? extends HomeView> homeView;             // the home view for this application
    private HorizontalLayout avatarLayout;                  // contains the avatar and menu arrow
    private MessagesPopover messagesPopover;
    protected AnnouncementsPopover announcementsPopover;
    private Avatar avatar;                                  // avatar component displayed in the header
    private H4 userFullName;
    private NativeLabel userEmail;
    protected boolean isLoaded;


    /**
     * Constructs a MainLayout object with the specified parameters.
     *
     * @param appName the name of the application to be displayed in the UI.
     * @param chooserName the name of the choice dialog.
     * @param homeView the view for the application's home screen.
     * @param appIcon the icon to be displayed for the application.
     * @param environment the Spring environment for accessing configuration properties.
     * @param authContext the Vaadin authentication context.
     * @param userAuth the user authentication component.
     * @param crudOps the crud operations for user profile management.
     * @param themeHandler the theme handler for managing user theme preferences.
     * @param passwordValidator the password validator for user password validation.
     * @param avatarLoader the avatar loader for managing user avatars in the UI.
     * @param messagesService the service used by the messages popover.
     * @param messageCrudOps the crud operations used by the messages popover.
     * @param announcementsService the service used by the announcements popover.
     * @param announcementCrudOps the crud operations used by the announcements popover.
     */
    public MainLayout(final String appName, final String chooserName, final Image appIcon,
                      final Class<? extends HomeView> homeView, final Environment environment,
                      final AuthenticationContext authContext, final UserAuthentication userAuth,
                      final UserProfileCrudOperations crudOps, final ThemeHandler themeHandler,
                      final PasswordValidator passwordValidator, final AvatarLoader avatarLoader,
                      MessagesService messagesService, MessageCrudOps messageCrudOps, AnnouncementsService announcementsService,
                      AnnouncementCrudOps announcementCrudOps) {
        this.chooserName = chooserName;
        this.environment = environment;
        this.authContext = authContext;
        this.userAuth = userAuth;
        this.themeHandler = themeHandler;
        this.homeView = homeView;
        this.avatarLoader = avatarLoader;
        this.loggedInUser = userAuth.getUser();
        this.messagesService = messagesService;
        this.messageCrudOps = messageCrudOps;
        this.announcementsService = announcementsService;
        this.announcementCrudOps = announcementCrudOps;

        this.passwordValidator = passwordValidator;
        this.crudOps = crudOps;
        // The handler swaps avatarLayout's avatar and the user details labels, so it relies on the
        // fields createHeader sets.
        this.crudOps.addListener(this::handleUserProfileUpdate);

        // The header must be built before the drawer, because the combo box change handler created
        // in createDrawer uses the popovers that createHeader creates.
        createHeader(appIcon);
        createDrawer(appName);

        // get the stored theme from the browser storage and apply it to the app to maintain consistency in look and feel
        WebStorage.getItem(themeHandler.getWebStorageKey(loggedInUser.getUsername()),
                this::handleTheme);

        this.listeners = new ArrayList<>();

    }

    private void handleUserProfileUpdate(final DataUpdateEvent<User> event) {
        if (event.isDataUpdated()) {
            //  update user details
            this.loggedInUser = event.getData();

            // update the avatar on the UI
            Avatar newAvatar = this.avatarLoader.getAvatar(this.loggedInUser);
            // replace needs the component currently in the layout. The field is updated next so
            // the following profile update can find it.
            this.avatarLayout.replace(this.avatar, newAvatar);
            this.avatar = newAvatar;

            // update the user email and full name on the user details panel
            this.userEmail.setText(event.getData().getEmail());
            this.userFullName.setText(event.getData().getFormattedName(false));
        }
    }

    public void setChoices(final List<T> choices) {
        this.cboChoices.setItems(choices);
        // With no org the bell is off and the send button disabled, as both need an org.
        this.announcementsPopover.enable(!choices.isEmpty());
        if (!choices.isEmpty()) {
            // Selecting the first entry fires handleChoiceSelection, which enables the
            // navigations, notifies listeners and navigates home. An empty list selects nothing.
            this.cboChoices.setValue(choices.getFirst());
        } else {
            this.messagesPopover.setOrg(null);
        }
    }

    public void registerListener(final SelectedChoiceEventListener<T> listener) {
        this.listeners.add(listener);
    }

    public void removeListener(final SelectedChoiceEventListener<T> listener) {
        // Removes one matching registration by equals. A listener registered twice is still
        // notified once more.
        this.listeners.remove(listener);
    }

    public void notifyListeners(final T data) {
        // Selections are not forwarded until a subclass sets isLoaded to true, so listeners never
        // see a choice made while the layout is still being built. Until then this list is not
        // touched.
        if (!this.isLoaded) return;
        for (SelectedChoiceEventListener<T> listener : this.listeners) {
            // Each listener gets its own event instance carrying the same choice.
            listener.handleSelectedChoiceEvent(new SelectedChoiceEvent<>(data));
        }
    }

    public T getSelection() {
        // Returns null when nothing is selected, including after the selected choice is deleted.
        return this.cboChoices.getValue();
    }

    protected abstract List<AccordionComponent> getAppNavigations();

    protected abstract List<SideNavItem> getChoiceNavigations();

    protected abstract ComboBox<T> createChoices();

    protected abstract UserSettingsPanel createUserSettingsPanel();

    /**
     * A broad callback method which passes the {@link ThemeHandler} instance and the
     * theme fetched from the WebStorage to the {@link ThemeHandler#setTheme} method
     * for processing
     *
     * @param theme - the theme fetched from the WebStorage
     */
    private void handleTheme(final String theme) {
        // Runs when the browser returns the stored value, after construction has finished.
        this.themeHandler.setTheme(this, theme);
    }

    /**
     * Creates the header containing the main program icon, the hamburger which activates the side menu,
     * the messages and announcements popovers, and the user avatar and its menu.
     */
    private void createHeader(final Image appIcon) {
        this.loggedInUser = this.userAuth.getUser();

        appIcon.setHeight("24px");
        appIcon.setWidth("24px");

        final MenuBar menuBar = this.createMenuBar(this.loggedInUser);

        // Messages view
        messagesPopover = new MessagesPopover(messagesService, userAuth, messageCrudOps);
        // Announcements view
        announcementsPopover = new AnnouncementsPopover(announcementsService, userAuth, announcementCrudOps);

        final HorizontalLayout messageAndMenu = new HorizontalLayout(messagesPopover, announcementsPopover, menuBar);
        // An auto left margin pushes the popovers and avatar menu to the right end of the header.
        messageAndMenu.getStyle().set("margin-left", "auto");
        messageAndMenu.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);


        final HorizontalLayout header = new HorizontalLayout(new DrawerToggle(), appIcon, messageAndMenu);

        header.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
        header.setWidth("100%");
        header.addClassNames("py-0", "px-m");

        this.addToNavbar(header);
    }

    protected abstract List<User> getRecipients();

    private MenuBar createMenuBar(final User user) {
        // Kept in a field so that a profile update can replace this exact component.
        this.avatar = this.avatarLoader.getAvatar(user);
        this.avatar.getStyle().setCursor("pointer");

        final MenuBar menuBar = new MenuBar();
        menuBar.addThemeVariants(MenuBarVariant.LUMO_TERTIARY_INLINE);
        final Icon downArrow = LumoIcon.ANGLE_DOWN.create();
        downArrow.setColor("black");


        this.avatarLayout = new HorizontalLayout(this.avatar, downArrow);
        this.avatarLayout.getStyle().setCursor("pointer");


        // The whole avatar-and-arrow layout is the top-level item, so a click anywhere on it opens
        // the submenu.
        final MenuItem menuItem = menuBar.addItem(this.avatarLayout);

        final SubMenu subMenu = menuItem.getSubMenu();
        this.userFullName = new H4(user.getFormattedName(false));
        this.userEmail = new NativeLabel(user.getEmail());
        final MenuItem userDetails = subMenu.addItem(new VerticalLayout(this.userFullName, this.userEmail));
        // Disabled so the name and email row is shown as information and cannot be clicked.
        userDetails.setEnabled(false);

        this.createIconItem(subMenu, VaadinIcon.USER, "Profile", event -> this.handleProfile());

        this.createIconItem(subMenu, VaadinIcon.COG, "Settings", event -> this.handleSettings());

        this.createIconItem(subMenu, VaadinIcon.SIGN_OUT, "Log out", event -> this.authContext.logout());

        return menuBar;
    }

    private void handleProfile() {

        final UserProfilePanel panel = new UserProfilePanel(this.crudOps, this.passwordValidator);
        // loggedInUser reflects the latest profile change, because handleUserProfileUpdate
        // replaces it.
        panel.update(this.loggedInUser, BaseDialog.Operation.UPDATE);

        final BaseDialog dialog = new BaseDialog("User Profile", panel);
        dialog.open();
    }

    private void handleSettings() {
        final UserSettingsPanel panel = this.createUserSettingsPanel();
        panel.update(this.loggedInUser, BaseDialog.Operation.UPDATE);
        final BaseDialog dialog = new BaseDialog("Settings", panel);
        dialog.open();
    }

    private void createDrawer(final String appName) {
        this.accordionComponents = new ArrayList<>();
        final SideNav homeNav = new SideNav();

        homeNav.addItem(new SideNavItem("Home", this.homeView, VaadinIcon.HOME.create()));

        final SideNav choicesSideNav = new SideNav();
        this.cboChoices = this.createChoices();
        this.cboChoices.addValueChangeListener(this::handleChoiceSelection);

        this.choiceNavigations = this.getChoiceNavigations();
        this.choiceNavigations.forEach(item -> choicesSideNav.addItem(item));

        final SideNav registerNavigation = this.getRegisterNavigation();

        final VerticalLayout chooserLayout = new VerticalLayout(this.cboChoices, choicesSideNav);
        // The chooser section is the first accordion entry, ahead of the subclass navigations.
        this.accordionComponents.add(new AccordionComponent(this.chooserName, chooserLayout));
        this.sideNavigations = new VerticalLayout();
        this.accordionComponents.addAll(this.getAppNavigations());

        //  build the admin layout and add it to the accordion components only if the current user is an admin or org manager
        if (this.userAuth.isAdmin() || this.userAuth.isOrgManager()) {
            // adminLayout stays null for users who are neither admin nor org manager, so code
            // adding to it must check for null.
            this.adminLayout = new VerticalLayout();
            this.accordionComponents.add(new AccordionComponent("Admin", this.adminLayout));
        }

        final Accordion accordion = new Accordion(this.accordionComponents);
        // Index 0 is the chooser section, which is always added first.
        accordion.open(0);

        //  shows the version of the application in the side navigation menu
        final VerticalLayout versioning = new VerticalLayout(new NativeLabel("App Version"), new NativeLabel(environment.getProperty("app.version")));

        // Drawer order is title, home, optional registration, accordion, then version.
        this.addToDrawer(new H3(appName), homeNav);

        // A null registration navigation means nothing is shown for it.
        if (registerNavigation != null) this.addToDrawer(registerNavigation);

        this.addToDrawer(accordion, versioning);

    }

    /**
     * Retrieves the registration {@link SideNav} instance shown in the drawer.
     *
     * @return the {@link SideNav} instance retrieved, or {@code null} if none is shown.
     */
    protected abstract SideNav getRegisterNavigation();

    protected void handleChoiceSelection(final AbstractField.ComponentValueChangeEvent<com.vaadin.flow.component.combobox.ComboBox<T>, T> event) {
        // This is null after clear(), in which case nothing is notified and no navigation happens.
        T choice = this.cboChoices.getValue();
        if (choice != null) {
            this.enableChoiceNavigations(true);
            this.notifyListeners(choice);
            // The popovers follow the current org, and message recipients are refreshed for each
            // new selection.
            this.messagesPopover.setOrg(choice);
            this.messagesPopover.setRecipients(this.getRecipients());
            this.announcementsPopover.setOrg(choice);
            // Every non-null selection sends the user back to the home view.
            UI.getCurrent().navigate(this.homeView);
        }
    }

    private void createIconItem(final HasMenuItems menu, final VaadinIcon iconName, final String label, final ComponentEventListener<ClickEvent<MenuItem>> clickEvent) {
        final Icon icon = new Icon(iconName);
        final MenuItem item = menu.addItem(icon, clickEvent);
        item.add(new Text(label));
    }

    @Override
    public void handleDataUpdate(final DataUpdateEvent<T> event) {
        // Only DELETE_SINGLE and ADD change the combo box; any other operation is ignored.
        if (event.getOperation().equals(CrudOpsOperation.DELETE_SINGLE)) {

            // UI changes go through ui.access so that update events raised outside this session's
            // request thread lock the session first. If the layout is detached, getUI is empty and
            // the update is dropped.
            getUI().ifPresent(ui -> ui.access(() -> {
                // The selection is checked before the item leaves the list, so a deleted selected
                // choice also clears the popovers and disables the choice navigations.
                this.handleSelectedChoiceDeleted(event.getData());
                this.cboChoices.getListDataView().removeItem(event.getData());
            }));

        } else if (event.getOperation().equals(CrudOpsOperation.ADD)) {

            getUI().ifPresent(ui -> ui.access(() -> this.cboChoices.getListDataView().addItem(event.getData())));

        }
    }

    @Override
    public void handleMultiDataUpdate(final MultiDataUpdateEvent<T> event) {
        // Only DELETE_ALL is handled here; other bulk operations leave the combo box unchanged.
        if (event.getOperation().equals(CrudOpsOperation.DELETE_ALL)) {

            getUI().ifPresent(ui -> ui.access(() -> {

                //  if the selected choice is one of the deleted items, handle the UI appropriately
                for (T toDelete : event.getData()) {
                    // Only one item can equal the current selection, so the search stops at the
                    // first match.
                    if (this.handleSelectedChoiceDeleted(toDelete)) break;
                }

                this.cboChoices.getListDataView().removeItems(event.getData());
            }));
        }
    }

    /**
     * Handles a selected choice that is being deleted by the user.
     *
     * @param toDelete the data item that is being deleted
     * @return {@code true} if the selected choice was deleted, {@code false} otherwise
     */
    private boolean handleSelectedChoiceDeleted(final T toDelete) {
        T current = this.cboChoices.getValue();
        //  if the selected choice is of the data item that's being deleted, handle the UI appropriately
        if (current != null && current.equals(toDelete)) {
            // Clearing the combo box fires a value change with a null value, which
            // handleChoiceSelection ignores. The navigations and popovers are therefore reset here
            // instead.
            this.cboChoices.clear();
            this.enableChoiceNavigations(false);
            this.messagesPopover.setRecipients(new ArrayList<>());
            this.messagesPopover.setOrg(null);
            // With the selection gone, both popovers are detached from any org and the message
            // recipients are emptied.
            this.announcementsPopover.setOrg(null);
            return true;
        }
        return false;
    }

    protected void enableChoiceNavigations(final boolean isEnabled) {
        //  enable/disable the choice-related navigations
        if (this.choiceNavigations != null) this.choiceNavigations.forEach(cn -> cn.setEnabled(isEnabled));
    }

    @Override
    public void handleNewMessage() {
        this.messagesPopover.handleMessage(true);
    }

    @Override
    public void handleAnnouncementEvent(boolean isNewAnnouncement) {
        this.announcementsPopover.handleAnnouncement(isNewAnnouncement);
    }
}
