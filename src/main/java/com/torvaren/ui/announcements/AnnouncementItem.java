/*
 * Renders one announcement as a row, with a sender heading and a formatted date above a read-only
 * text area and an actions button beside them. For admins and managers of the given org, the
 * button's context menu offers Edit and Delete. Both hand the announcement back to the owning
 * AnnouncementsPopover, which opens the update dialog or deletes it. Other users get the same
 * button with an empty menu.
 */
package com.torvaren.ui.announcements;

import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.models.Announcement;
import com.torvaren.models.Org;
import com.torvaren.ui.component.TextArea;
import com.torvaren.ui.component.button.Button;
import com.torvaren.ui.component.layout.HorizontalLayout;
import com.torvaren.ui.component.layout.VerticalLayout;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.contextmenu.ContextMenu;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.component.html.H6;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import lombok.Getter;

public class AnnouncementItem extends HorizontalLayout 
{
  /**
   * Lets callers tell which announcement this row shows; this class does not modify it.
   */
  @Getter private final Announcement announcement;
  /**
   * Owner popover that the Edit and Delete actions delegate to.
   */
  private final AnnouncementsPopover announcementsPopover;

  public AnnouncementItem(Announcement announcement, AnnouncementsPopover announcementsPopover, UserAuthentication userAuth, Org org)
  {
    this.announcement = announcement;
    this.announcementsPopover = announcementsPopover;
    TextArea announcementTextArea = new TextArea();
    announcementTextArea.setReadOnly(true);
    announcementTextArea.setWidthFull();
    announcementTextArea.setValue(announcement.getMessage());

    VerticalLayout vl = new VerticalLayout(
      new H5(getSender(announcement)),
      new H6(getDate(announcement.getTimestamp())),
      announcementTextArea
    );

    vl.setWidthFull();

    Button actions = new Button(VaadinIcon.ELLIPSIS_DOTS_V.create());
    actions.addThemeVariants(ButtonVariant.LUMO_SMALL);

    // The menu opens on a plain click of the ellipsis button, not only on right-click.
    ContextMenu menu = new ContextMenu(actions);
    menu.setOpenOnClick(true);

    // Menu items are added only for admins or managers of this org; for anyone else the menu stays
    // empty.
    if(userAuth.isAdmin() || userAuth.isManager(org))
    {
      MenuItem edit = menu.addItem("Edit", click -> handleEditButton());
      edit.addComponentAsFirst(createIcon(VaadinIcon.PENCIL));

      MenuItem delete = menu.addItem("Delete", click -> handleDeleteButton());
      delete.addComponentAsFirst(createIcon(VaadinIcon.TRASH));
    }

    HorizontalLayout actionsAndStatus = new HorizontalLayout(2, actions);
    actionsAndStatus.setAlignItems(Alignment.CENTER);

    add(vl, actionsAndStatus);
    setAlignItems(Alignment.CENTER);
    setSizeFull();
  }

  /**
   * A null sender is shown as System, so announcements without a sending user still get a heading.
   */
  private String getSender(Announcement announcement)
  {
    return announcement.getSender() == null ? "System" : announcement.getSender().getName();
  }

  /**
   * Formats in the JVM's default time zone as abbreviated month, unpadded day and four-digit year
   * joined by hyphens, so the same instant can show a different day in another zone.
   */
  private String getDate(Instant instant)
  {
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMM-d-yyyy");
    return LocalDateTime.ofInstant(instant, ZoneId.systemDefault()).format(formatter);
  }

  private void handleEditButton()
  {
    announcementsPopover.update(announcement);
  }

  private void handleDeleteButton()
  {
    announcementsPopover.delete(announcement);
  }

  /**
   * Builds a grey secondary-text icon with small padding and an end margin, placed before each
   * menu item label.
   */
  private Icon createIcon(VaadinIcon vaadinIcon) 
  {
    Icon icon = vaadinIcon.create();
    icon.getStyle()
      .set("color", "var(--lumo-secondary-text-color)")
      .set("margin-inline-end", "var(--lumo-space-s)")
      .set("padding", "var(--lumo-space-xs)");
    return icon;
  }
}
