/*
 * Lets the signed-in user write a message and send it to one or several other users, inside a
 * CrudPanel dialog. The constructor picks which recipient box to show from the user's role.
 * handleSave then takes one of two paths: the binder-driven save of the superclass for a single
 * recipient, or a hand-checked call to MessageCrudOps.add for a recipient list. handleDataUpdate
 * receives the result, shows a notification and closes the dialog only when the message was sent.
 */
package com.torvaren.ui.messages;

import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.message.MessageCrudOps;
import com.torvaren.models.Message;
import com.torvaren.models.Org;
import com.torvaren.models.User;
import com.torvaren.ui.component.Enabable;
import com.torvaren.ui.component.ReadOnly;
import com.torvaren.ui.component.TextArea;
import com.torvaren.ui.component.combobox.ComboBox;
import com.torvaren.ui.component.dialog.BaseDialog;
import com.torvaren.ui.component.dialog.CrudPanel;
import com.torvaren.ui.component.notification.ErrorNotification;
import com.torvaren.ui.component.notification.Notification;
import com.torvaren.ui.component.notification.SuccessNotification;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.combobox.MultiSelectComboBox;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.value.ValueChangeMode;

import java.util.List;

import lombok.Setter;

/**
 * Panel for sending a message to one or more users.
 *
 */
public class SendMessagePanel extends CrudPanel<Message>
{
  // Components
  private ComboBox<User> recipient;
  /**
   * Shown only to admins or org managers; the binder does not track this box, so its required
   * check is done by hand in handleSave.
   */
  private MultiSelectComboBox<User> cboRecipients;
  private TextArea message;
  /**
   * Kept so handleSave can validate the message text alone, without also validating the hidden
   * single-recipient box.
   */
  private Binder.Binding<Message, String> messageBinding;
  
  // Supplies the sender of the message
  private final UserAuthentication userAuth;
  
  @Setter
  private BaseDialog dialog;
  
  // Admins and managers of the org may pick several recipients, everyone else a single one
  public SendMessagePanel( MessageCrudOps crudOps, UserAuthentication userAuth, List<User> recipients, Org org )
  {
    super(Message.class, crudOps, false);
    this.userAuth = userAuth; 
    
    // Drops the sender from the choices so nobody can message themselves; the caller's list is
    // changed in place, so it must be mutable.
    recipients.remove( userAuth.getUser() );
    // Example: a plain member of the org, or any non-admin when org is null, gets the single box.
    // An admin, or a manager of the given org, gets the multi-select box. Both boxes are assigned
    // in getComponents, which must already have run for them to exist here.
    if ( !userAuth.isAdmin() && (org == null || !userAuth.isManager(org)) )
    {
      recipient.setVisible(true);
      recipient.setItemLabelGenerator( item -> item.getFormattedName(true) );
      recipient.setItems(recipients);
    }
    else
    {
      cboRecipients.setItemLabelGenerator( item -> item.getFormattedName(true) );
      cboRecipients.setItems(recipients);
      cboRecipients.setVisible(true);
    }
    
    // The save button is repurposed as "Send" and pushed to the right by the auto left margin.
    saveButton.setVisible(true);
    saveButton.setEnabled(true);
    saveButton.setText( "Send" );
    saveButton.getStyle().set("margin-left", "auto");
    
    add( saveButton );
  }
  
  /** 
   * Starts a new message sent by the current user
   */
  @Override
  protected void handleAdd()
  {
    // A fresh message carrying the current user as sender; recipient and text are filled in by the
    // binder when it writes the bean.
    data = new Message( userAuth.getUser() );
  }
  
  @Override
  protected List<Component> getComponents()
  {
    cboRecipients = new MultiSelectComboBox<>("Recipient");
    cboRecipients.setVisible(false);
    cboRecipients.setErrorMessage("Recipient is required");
    recipient = new ComboBox<>( "Recipient" );
    recipient.setVisible(false);
    
    message = new TextArea( "Message" );
    message.setMaxLength(255);
    message.setWidth("240px");
    message.setHeight("280px");
    message.setValueChangeMode(ValueChangeMode.EAGER); 
    // EAGER mode fires on every keystroke, so the counter stays live: typing "hello" shows
    // "5/255", matching the 255 limit set above.
    message.addValueChangeListener( event -> message.setHelperText( event.getValue().length() + "/255" ) );
    message.setHelperText("0/255");

    return List.of(recipient, cboRecipients, message );
  }
  
  @Override
  protected void bindFields()
  {
    // Makes the single recipient required even when its box is hidden, which is why the
    // multi-recipient path in handleSave does not go through the binder.
    binder.forField( recipient ).asRequired( "Recipient is required" ).bind( Message::getRecipient, Message::setRecipient);
    messageBinding = binder.forField( message ).asRequired( "Message is required" ).bind( Message::getMessage, Message::setMessage);
  }  
      
  @Override
  public boolean hasChanges()
  {
    return false;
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
  protected void handleCopy() 
  {
    // ignore
  }
   
  @Override
  public void update(Message data, BaseDialog.Operation op)
  {
    super.update(data, op );
  }

  @Override
  public void handleDataUpdate(DataUpdateEvent<Message> event)
  {
    boolean closeDialog = false;
    // Only adds are expected from this panel; any other operation is treated as a state this panel
    // should never reach.
    if ( event.getOperation() == CrudOpsOperation.ADD )
    {
      Notification note;
      if ( event.isDataUpdated() )
      {
        note = new SuccessNotification("Message successfully sent.");
        closeDialog = true;
      }
      else
      {
        note = new ErrorNotification("Error sending message.");
      }
      // Cleared on both outcomes so the panel does not report the attempt as unsaved edits.
      binderHasChanges = false;
      note.open();
    }
    else
      throw new IllegalStateException("Unhandled message update");
    
    // The dialog stays open after a failure so the user can retry without retyping the message.
    if ( dialog != null && closeDialog ) dialog.close();
  }
  
  /**
   * Preselects a single recipient, adding it to the choices when none are loaded,
   * and switches to the single-recipient box.
   */
  public void setRecipient( User recipient ) 
  {
    if ( this.recipient.getListDataView().getItems().findAny().isEmpty() )
      this.recipient.setItems(List.of(recipient));
    
    this.recipient.setValue(recipient);
    this.recipient.setVisible(true);
    this.cboRecipients.setVisible(false);
  }
  
  
  @Override
  public void handleSave() 
  {
    // The visible box decides the path, so a call to setRecipient switches even an admin to the
    // single-recipient save.
    if ( this.recipient.isVisible() )
      super.handleSave();
    else // multi-recipient box
    {
      // The binder also checks the hidden single box, so the message and the chosen recipients
      // are checked here on their own.
      cboRecipients.setInvalid(cboRecipients.isEmpty());
      // The non-short-circuit | runs both checks, so an empty message and an empty recipient list
      // show their errors at the same time.
      if ( messageBinding.validate().isError() | cboRecipients.isInvalid() )
        return;

      List<User> selectedRecipients = cboRecipients.getValue().stream().toList();

      // A single message is built for the whole list, and MessageCrudOps is left to send it to
      // each selected recipient.
      Message message = new Message();
      message.setSender(userAuth.getUser());
      message.setMessage(this.message.getValue());

      ((MessageCrudOps)this.crudOperations).add( selectedRecipients, message );
    }
  }
}
