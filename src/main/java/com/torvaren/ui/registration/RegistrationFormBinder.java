/*
 * Wires a registration form to a BeanValidationBinder over RegistrationDetails, adds the username
 * and password rules, and registers the user on submit. addBindingAndValidation must be called
 * once the form is ready; it attaches all listeners. A submit first writes the bean, which runs
 * every validator, and only then calls the registration service. Errors the service returns are
 * mapped back to the field they concern. The enablePasswordValidation flag is shared by the
 * validator and the confirm listener and holds back the "do not match" error until the confirm
 * field is used.
 */
package com.torvaren.ui.registration;

import com.torvaren.api.services.UserRegistrationService;
import com.torvaren.api.services.validation.RegistrationError;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.RegistrationDetails;
import com.torvaren.models.User;
import com.torvaren.ui.HomeView;
import com.torvaren.ui.component.notification.SuccessNotification;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.ValidationException;
import com.vaadin.flow.data.binder.ValidationResult;
import com.vaadin.flow.data.binder.ValueContext;

public class RegistrationFormBinder
{
  private final UserRegistrationService service;
  private final Class<? extends HomeView> homeView;
  private final RegistrationForm registrationForm;
  private final int maxPasswordLength;
  private final int minPasswordLength;
  /**
   * Starts false. The first password check sets it and passes, and the confirm field's listener
   * also sets it; after that, every check compares the two passwords.
   */
  private boolean enablePasswordValidation;

  public RegistrationFormBinder( Class<? extends HomeView> homeView, RegistrationForm registrationForm, UserRegistrationService userRegistrationService, int minPasswordLength, int maxPasswordLength)
  {
    this.registrationForm = registrationForm;
    this.homeView = homeView;
    this.service = userRegistrationService;
    this.minPasswordLength = minPasswordLength;
    this.maxPasswordLength = maxPasswordLength;
  }

  public void addBindingAndValidation()
  {
    BeanValidationBinder<RegistrationDetails> binder = new BeanValidationBinder<>(RegistrationDetails.class);
    binder.bindInstanceFields(registrationForm);

    // The password confirmation field is not bound; a value change listener triggers validation instead.

    // Validate the username is okay
    binder.forField(registrationForm.getUsername()).withValidator(this::usernameValidator).bind("username");

    // Validate password exists, is long enough and that both match
    binder.forField(registrationForm.getPassword()).withValidator(this::passwordValidator).bind("password");

    // Once the user attempts to enter the 2nd password, enable password match validation
    registrationForm.getPasswordConfirm().addValueChangeListener(event -> {
      enablePasswordValidation = true;
      // Re-runs every validator so a mismatch, or a fixed mismatch, shows as soon as the
      // confirmation changes.
      binder.validate();
    });

    // Show validation status in the form's error message field
    binder.setStatusLabel(registrationForm.getErrorMessageField());

    // Clicking the button performs validation. If all is ok, register the user.
    registrationForm.getSubmitButton().addClickListener(event -> {
      try
      {
        RegistrationDetails userBean = new RegistrationDetails();
        // Throws ValidationException if any validator fails, which skips the service call
        // entirely.
        binder.writeBean(userBean);

        ValidatedResult<User> result = service.register(userBean);
        
        
        if ( result.isValid() )
          showSuccess(userBean);
        else
        {
          try
          {
            // Turns the service's message text back into a known error; an unknown text ends up in
            // the catch below with a generic message.
            RegistrationError re = RegistrationError.from( result.getMessage() );

            switch ( re )
            {
              case USERNAME_EXISTS, INVALID_USERNAME_FORMAT, SAME_USERNAME_PASSWORD-> { registrationForm.getUsername().setInvalid(true); registrationForm.getUsername().setErrorMessage( re.getMessage() );}
              case EMAIL_EXISTS, INVALID_EMAIL_FORMAT -> { registrationForm.getEmail().setInvalid(true);  registrationForm.getEmail().setErrorMessage( re.getMessage() );}
              // The message gets the allowed range appended; with limits 8 and 64 it ends in "8 -
              // 64".
              case PASSWORD_LENGTH -> { registrationForm.getPassword().setInvalid(true);  registrationForm.getPassword().setErrorMessage( re.getMessage() + minPasswordLength + " - " + maxPasswordLength );}

              // Errors not tied to a field go to the shared status label.
              default -> registrationForm.getErrorMessageField().setText( result.getMessage() );
            }
          }
          catch (Exception ex)
          {
            registrationForm.getErrorMessageField().setText( "Error registering" );
          }
        }
      }
      catch (ValidationException e)
      {
        // field errors are already shown by the binder
      }
    });
  }

  
  private ValidationResult usernameValidator( String s, ValueContext valueContext )
  {
    // Checked from both sides, here and in passwordValidator, so the error appears on whichever
    // field was edited last.
    if ( s.equals( registrationForm.getPassword().getValue() ))
      return ValidationResult.error( "Password cannot be same as username" );
    // Example: "john.doe" or "a/b" is rejected.
    if ( s.contains(".") || s.contains("/") || s.contains("\\") )
      return ValidationResult.error( "Username cannot contain period or slashes" );
    return ValidationResult.ok();
  }

  private ValidationResult passwordValidator( String pass1, ValueContext ctx )
  {
    // Example with a minimum of 8: null or "abc123" (6 characters) fails before any other check.
    if (pass1 == null || pass1.length() < minPasswordLength)
      return ValidationResult.error("Password must be at least " + minPasswordLength + " characters long");
    
    if (pass1.equals( registrationForm.getUsername().getValue() ))
      return ValidationResult.error( "Password cannot be same as username" );

    // ok, what's password 2?
    if ( !enablePasswordValidation )
    {
      // we will wait until the pass2 field is changed until we display validation errors.
      enablePasswordValidation = true;
      return ValidationResult.ok();
    }

    // The confirmation is read straight from the form, because that field has no binding of its
    // own.
    String pass2 = registrationForm.getPasswordConfirm().getValue();

    if (pass1.equals(pass2))
      return ValidationResult.ok();
    else
      return ValidationResult.error("Passwords do not match");
  }
  
  private void showSuccess( RegistrationDetails userBean )
  {
    // The notification is opened before navigating away, and homeView is the view class given by
    // the owner of the form.
    SuccessNotification note = new SuccessNotification("Data saved, welcome " + userBean.getUsername(), true );
    note.open();
 // Navigate to the home view
    UI.getCurrent().navigate(homeView);
  }
}
