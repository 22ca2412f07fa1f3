package com.torvaren.ui.component.dialog;

import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.crud_operations.message.MessageCrudOps;
import com.torvaren.models.Message;
import com.torvaren.models.Org;
import com.torvaren.models.User;
import com.torvaren.ui.component.button.Button;
import com.torvaren.ui.component.textfield.TextField;
import com.torvaren.ui.messages.SendMessagePanel;
import com.vaadin.flow.component.icon.VaadinIcon;

import java.util.ArrayList;
import java.util.List;

public class UserDetailsDialog extends VerticalDialog<User> {

    /**
     * These fields are assigned inside createComponents(), which the super constructor runs.
     * Giving them initializers here would reset them to null once super returns.
     */
    private TextField username;
    private TextField firstName;
    private TextField lastName;
    private TextField email;

    private final MessageCrudOps crudOps;
    private final UserAuthentication userAuth;
    private final Org org;
    private Button messageButton;

    /**
     * Dialog for displaying basic user information,
     * fields are read only but allow user to perform actions with the data (such as sending them a message).
     * If the logged in user is not admin or manager of the org, the user's email is hidden.
     *
     * @param crudOps  is needed if the user wants to send a message from the dialog.
     * @param userAuth is needed if the user wants to send a message from the dialog.
     */
    public UserDetailsDialog(MessageCrudOps crudOps, UserAuthentication userAuth, Org org) {
        // This call runs createComponents(), so email and messageButton exist below. crudOps,
        // userAuth and org are still unset during that call.
        super("User Details");
        this.crudOps = crudOps;
        this.userAuth = userAuth;
        this.org = org;

        // if the user isn't admin or manager hide the email component
        email.setVisible(
                userAuth.isAdmin() ||
                userAuth.isManager(org)
        );
    }

    @Override
    protected void createComponents() {
        // The handler reads data, so the button is only meaningful after update(User) has set the
        // user.
        messageButton = new Button(VaadinIcon.PENCIL.create(), (click) -> sendMessage());
        messageButton.getStyle().set("margin-left", "auto");

        username = new TextField("Username");
        firstName = new TextField("First Name");
        lastName = new TextField("Last Name");
        email = new TextField("Email");

        username.setReadOnly(true);
        firstName.setReadOnly(true);
        lastName.setReadOnly(true);
        email.setReadOnly(true);

        components.addAll(List.of(
                messageButton,
                username, firstName, lastName, email
        ));
    }

    /**
     * Sends a message to the user currently selected.
     */
    private void sendMessage(){
        // SendMessagePanel takes a list, here always holding just the user shown.
        List<User> recipient = new ArrayList<>();
        recipient.add(data);

        // creating a send message panel with the selected user(s)
        SendMessagePanel panel = new SendMessagePanel(crudOps, userAuth, recipient, org);

        // create a message object for functionality in SendMessagePanel
        panel.update(new Message(userAuth.getUser()), BaseDialog.Operation.ADD);

        // set the selected user as the recipient (mostly for cases where there are multiple users)
        panel.setRecipient(data);

        BaseDialog dialog = new BaseDialog("Send Message", panel);
        panel.setDialog(dialog);        // give the panel its dialog so it can be closed

        dialog.open();
    }

    @Override
    protected void updateDialog(){}

    /**
     * Overrides the base update without calling it, so updateDialog() is never invoked. The fields
     * are filled here instead.
     */
    @Override
    public void update(User user) {
        this.data = user;
        this.username.setValue(user.getUsername());
        this.firstName.setValue(user.getFirstName());
        this.lastName.setValue(user.getLastName());
        // The value is set even when the email field is hidden for non-admins and non-managers.
        this.email.setValue(user.getEmail());

        // can't send a message to yourself
        this.messageButton.setVisible(userAuth.getUser().getId() != user.getId() );
    }
}
