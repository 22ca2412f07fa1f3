/*
 * Shows a bell button with a badge and a modal popover that lists the current org's announcements,
 * plus a pencil button for composing new ones. setOrg must run before the list or the compose
 * button is used, since both read org. Live announcement events and the check in setOrg feed
 * hasNewAnnouncement, which decides whether opening the popover refetches the list from
 * AnnouncementsService. Edits and sends go through SendAnnouncementPanel dialogs, while delete
 * results arrive here as data-update events and raise notifications.
 */
package com.torvaren.ui.announcements;

import com.torvaren.api.services.AnnouncementsService;
import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.crud_operations.announcements.AnnouncementCrudOps;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.listeners.DataUpdateListener;
import com.torvaren.listeners.AnnouncementEventListener;
import com.torvaren.models.Announcement;
import com.torvaren.models.Org;
import com.torvaren.ui.component.dialog.BaseDialog;
import com.torvaren.ui.component.layout.HorizontalLayout;
import com.torvaren.ui.component.layout.VerticalLayout;
import com.torvaren.ui.component.notification.ErrorNotification;
import com.torvaren.ui.component.notification.Notification;
import com.torvaren.ui.component.notification.SuccessNotification;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.popover.Popover;
import com.vaadin.flow.component.popover.PopoverPosition;
import com.vaadin.flow.component.popover.PopoverVariant;

import java.util.List;

public class AnnouncementsPopover extends Div implements AnnouncementEventListener, DataUpdateListener<Announcement>
{
  private final AnnouncementsService service;
  private final UserAuthentication userAuth;
  private final AnnouncementCrudOps crudOps;
  private Org org;
  
  private final AnnouncementButton announcementButton;  
  private final VerticalLayout content;
  private final Popover popover;
  private final Button sendAnnouncementButton;
  /**
   * Three-state reload flag: null means the list was never loaded or was invalidated, true means
   * new announcements arrived, and false means the shown list is current; both null and true cause
   * a reload on the next bell click.
   */
  private Boolean hasNewAnnouncement;

  public AnnouncementsPopover(
    AnnouncementsService service,
    UserAuthentication userAuth,
    AnnouncementCrudOps crudOps)
  {
    this.service = service;
    this.userAuth = userAuth;
    this.crudOps = crudOps;
    // Registers for data-update events so that the outcome of a delete raises a notification here.
    this.crudOps.addListener(this);
    
    announcementButton = new AnnouncementButton(click -> handleAnnouncementButton());

    popover = new Popover();
    popover.setTarget(announcementButton);
    popover.addThemeVariants(PopoverVariant.ARROW, PopoverVariant.LUMO_NO_PADDING);
    popover.setPosition(PopoverPosition.BOTTOM);
    popover.setModal(true);

    H4 heading = new H4("Announcements");
    sendAnnouncementButton = new Button(
      VaadinIcon.PENCIL.create(), 
      click -> handleSendAnnouncementClick());

    // Starts as admin-only; setOrg widens this to managers of the chosen org.
    sendAnnouncementButton.setVisible(userAuth.isAdmin());
    sendAnnouncementButton.getStyle().set("margin-left", "auto");

    HorizontalLayout layout = new HorizontalLayout(10, heading, sendAnnouncementButton);
    layout.setWidthFull();
    layout.setAlignItems(FlexComponent.Alignment.CENTER);

    content = new VerticalLayout();
    content.setWidth("250px");

    VerticalLayout vl = new VerticalLayout(layout, content);
    popover.add(vl);

    add(announcementButton, popover);
  }

  private void handleSendAnnouncementClick()
  {
    // Stops with an exception when no org has been set, because the new announcement is created
    // for the org.
    if(org == null)
    {
      throw new IllegalStateException("DUM DEV...you forgot to set the org.");
    }

    SendAnnouncementPanel panel = new SendAnnouncementPanel(crudOps, org);
    panel.update(null, BaseDialog.Operation.ADD);
    BaseDialog dialog = new BaseDialog("Send Announcement", panel);
    panel.setDialog(dialog);
    dialog.open();
  }

  /**
   * Runs on each bell click, after deletes and on live events while the popover is open. It
   * rebuilds the rows only when the flag is null or true and otherwise keeps the rows already
   * built; it always clears the badge.
   */
  private void handleAnnouncementButton()
  {
    if(hasNewAnnouncement == null || hasNewAnnouncement)
    {
      // Old rows are removed before fetching so the rebuilt list does not repeat entries.
      content.removeAll();
      List<Announcement> announcements = service.get(org.getId());

      if(announcements.isEmpty())
      {
        content.add(new NativeLabel("No announcements"));
      }
      else
      {
        announcements.forEach
        (
          announcement -> content.add(new AnnouncementItem(announcement, this, userAuth, org))
        );
      }
      
      // Marks the list as current so later clicks reuse it until a new event or a delete arrives.
      hasNewAnnouncement = false;
    }

    announcementButton.showBadge(false);
  }

  /**
   * Called from an item's Edit action; it opens the same panel used for sending, in UPDATE mode on
   * the given announcement.
   */
  public void update(Announcement announcement)
  {
    SendAnnouncementPanel panel = new SendAnnouncementPanel(crudOps, org);
    panel.update(announcement, BaseDialog.Operation.UPDATE);
    BaseDialog dialog = new BaseDialog("Update Announcement", panel);
    panel.setDialog(dialog);
    dialog.open();
  }

  public void delete(Announcement announcement)
  {
    crudOps.delete(announcement);
    // Setting the flag to null forces the next call to refetch, so the deleted row leaves the open
    // list at once.
    hasNewAnnouncement = null;
    handleAnnouncementButton();
  }

  /**
   * Stores the flag and, if a new announcement arrives while the popover is open, rebuilds the
   * list at once. The badge then follows the flag, so true shows it even after the rebuild cleared
   * it, and false hides it.
   */
  public void handleAnnouncement(boolean newAnnouncement)
  {
    hasNewAnnouncement = newAnnouncement;

    if(newAnnouncement && popover != null && popover.isOpened())
    {
      handleAnnouncementButton();
    }

    announcementButton.showBadge(newAnnouncement);
  }

  public void setOrg(Org org)
  {
    this.org = org;

    if(org != null)
    {
      // True only if announcements exist since the user's previous login; otherwise null, which
      // leaves the badge alone but still makes the first open load the list.
      hasNewAnnouncement = service.hasNewAnnouncements(userAuth.getUser().getPreviousLogin(), org.getId()) ? true : null;
      sendAnnouncementButton.setVisible(userAuth.isAdmin() || userAuth.isManager(org));
    }
    else
    {
      hasNewAnnouncement = null;
    }
    
    if(hasNewAnnouncement != null)
    {
      handleAnnouncement(hasNewAnnouncement);
    }
  }

  @Override
  public void handleAnnouncementEvent(boolean isNewAnnouncement)
  {
    handleAnnouncement(isNewAnnouncement);
  }

  @Override
  public void handleDataUpdate(DataUpdateEvent<Announcement> event)
  {
    Notification note = null;

    if(event.getOperation().equals(CrudOpsOperation.DELETE_SINGLE))
    {
      if(event.isDataUpdated())
      {
        note = new SuccessNotification("Announcement deleted successfully.");
      }
      else
      {
        note = new ErrorNotification("Failed to delete announcement.");
      }
    }

    if(note != null)
    {
      note.open();
    }
  }

  /**
   * Enables or disables both this wrapper and the bell button together.
   */
  public void enable(boolean enable)
  {
    setEnabled(enable);
    announcementButton.setEnabled(enable);
  }
}
