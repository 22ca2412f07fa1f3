/*
 * Builds the sign-up form as a FormLayout with username, name, email and two password inputs, an
 * error text span and a primary submit button, titled with the given app name. The getters let a
 * caller bind the inputs, wire the button and write errors into the span, and clear() resets the
 * form between uses.
 */
package com.torvaren.ui.registration;

import com.vaadin.flow.component.HasValueAndElement;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.textfield.EmailField;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;

import java.util.stream.Stream;

import lombok.Getter;

/**
 * The field names match the RegistrationDetails properties, so bindInstanceFields binds them.
 * passwordConfirm has no property and stays unbound.
 */
@Getter
public class RegistrationForm extends FormLayout {
    private final TextField username = new TextField("Username");
    private final TextField firstName = new TextField("First name");
    private final TextField lastName = new TextField("Last name");
    private final EmailField email = new EmailField("Email");
    private final PasswordField password = new PasswordField("Password");
    private final PasswordField passwordConfirm = new PasswordField("Confirm password");
    private final Span errorMessageField = new Span();
    private final Button submitButton = new Button("Join");

    public RegistrationForm(String appName) {
        H3 title = new H3("Register for " + appName);
        submitButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        setMaxWidth("500px");
        // Below 490px everything stacks in one column. From 490px on there are two columns, so
        // first and last name sit side by side, and so do the two password fields.
        setResponsiveSteps(new ResponsiveStep("0", 1), new ResponsiveStep("490px", 2));
        add(title, username, firstName, lastName, email, password, passwordConfirm, errorMessageField, submitButton);
        setColspan(title, 2);
        setColspan(username, 2);
        setColspan(email, 2);
        setColspan(errorMessageField, 2);
        setColspan(submitButton, 2);
    }

    public void clear() {
        // Only the six inputs are cleared this way; the span is not an input, so its text is reset
        // on the next line.
        Stream.of(username, firstName, lastName, email, password, passwordConfirm)
                .forEach(HasValueAndElement::clear);
        errorMessageField.setText("");
    }
}
