/*
 * A dialog form for composing or editing an announcement's message, built on CrudPanel and using
 * its save button as Send. Callers create it with the crud ops and org, call update with ADD or
 * UPDATE, attach the BaseDialog with setDialog, and open the dialog. The bound text area feeds the
 * typed text into the message of the Announcement being edited. handleDataUpdate turns add and
 * update results into notifications and closes the dialog after a successful send.
 */
package com.torvaren.ui.announcements;

import com.torvaren.crud_operations.announcements.AnnouncementCrudOps;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.models.Announcement;
import com.torvaren.models.Org;
import com.torvaren.ui.component.Enabable;
import com.torvaren.ui.component.ReadOnly;
import com.torvaren.ui.component.TextArea;
import com.torvaren.ui.component.dialog.BaseDialog;
import com.torvaren.ui.component.dialog.CrudPanel;
import com.torvaren.ui.component.notification.ErrorNotification;
import com.torvaren.ui.component.notification.Notification;
import com.torvaren.ui.component.notification.SuccessNotification;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.data.value.ValueChangeMode;

import java.util.List;

import lombok.Setter;

public class SendAnnouncementPanel extends CrudPanel<Announcement>
{
  @Setter private BaseDialog dialog;
  private TextArea announcement;
  private final Org org;
  
  public SendAnnouncementPanel(AnnouncementCrudOps crudOps, Org org)
  {
    super(Announcement.class, crudOps, false);
    this.org = org;
    // The inherited save button is shown, relabelled Send, pushed to the right edge and added to
    // this panel.
    saveButton.setVisible(true);
    saveButton.setEnabled(true);
    saveButton.setText("Send");
    saveButton.getStyle().set("margin-left", "auto");
    add(saveButton);
  }

  @Override
  protected void handleAdd()
  {
    // New announcements are created for this panel's org.
    data = new Announcement(org);
  }

  @Override
  protected void handleCopy()
  {
    // noop
  }

  @Override
  protected List<Component> getComponents()
  {
    // Input is capped at 255 characters, and the helper text counts what has been typed, so typing
    // Hello shows 5/255.
    announcement = new TextArea("Announcement");
    announcement.setMaxLength(255);
    announcement.setWidth("240px");
    announcement.setHeight("280px");
    // EAGER mode fires the value-change listener on every keystroke, which keeps the counter
    // current.
    announcement.setValueChangeMode(ValueChangeMode.EAGER);
    announcement.addValueChangeListener(e -> {
      announcement.setHelperText(e.getValue().length() + "/255");
    });
    // This is the counter text shown before the listener first fires.
    announcement.setHelperText("0/255");
    return List.of(announcement);
  }

  @Override
  protected void bindFields()
  {
    // Empty input fails validation with the required message; the text maps to the announcement's
    // message.
    binder
      .forField(announcement)
      .asRequired("Announcement is required")
      .bind(Announcement::getMessage, Announcement::setMessage);
  }

  @Override
  protected List<Enabable> getDisabledComponents(BaseDialog.Operation op)
  {
    return List.of();
  }

  @Override
  protected List<ReadOnly> getReadOnlyComponents(BaseDialog.Operation op)
  {
    return List.of();
  }

  @Override
  public boolean hasChanges()
  {
    return false;
  }

  @Override
  public void update(Announcement data, BaseDialog.Operation op)
  {
    // For ADD the passed data is replaced by a fresh announcement for the org, so callers may pass
    // null.
    if(op == BaseDialog.Operation.ADD)
    {
      data = new Announcement(org);
    }

    super.update(data, op);
  }

  @Override
  public void handleDataUpdate(DataUpdateEvent<Announcement> event)
  {
    boolean closeDialog = false;
    Notification note;

    // Only add and update results are handled; any other operation returns before any state
    // changes.
    if(event.getOperation() == CrudOpsOperation.ADD)
    {
      if(event.isDataUpdated())
      {
        note = new SuccessNotification("Announcement successfully sent.");
        // Only a successful send closes the dialog; a successful update leaves it open.
        closeDialog = true;
      }
      else
      {
        note = new ErrorNotification("Error sending announcement.");
      }
    }
    else if(event.getOperation() == CrudOpsOperation.UPDATE)
    {
      if(event.isDataUpdated())
      {
        note = new SuccessNotification("Announcement successfully updated.");
      }
      else
      {
        note = new ErrorNotification("Error updating announcement.");
      }
    }
    else
    {
      return;
    }

    // Clears the inherited change flag once a result arrives, whether the operation succeeded or
    // failed.
    binderHasChanges = false;
    note.open();

    // The dialog stays null until setDialog is called, and in that case nothing is closed.
    if(dialog != null && closeDialog)
    {
      dialog.close();
    }
  }
}
