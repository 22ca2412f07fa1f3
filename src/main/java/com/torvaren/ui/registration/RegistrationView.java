/*
 * Shows the registration form at the "register" route and lets anonymous users reach it. The
 * constructor builds the form once with the app name and keeps the service and password limits.
 * Each time the view is entered, the form is cleared and a new RegistrationFormBinder binds and
 * validates it.
 */
package com.torvaren.ui.registration;

import com.torvaren.api.services.UserRegistrationService;
import com.torvaren.ui.HomeView;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.auth.AnonymousAllowed;
import com.vaadin.flow.spring.annotation.UIScope;

import org.springframework.stereotype.Component;

@UIScope
@PreserveOnRefresh
@Component
@Route( "register" )
@AnonymousAllowed
public abstract class RegistrationView extends VerticalLayout implements BeforeEnterObserver
{
  private final Class<? extends HomeView> homeView;
  private final RegistrationForm form;
  private final UserRegistrationService service;
  
  private final int minLength;
  private final int maxLength;
  
  public RegistrationView( String appName, Class<? extends HomeView> homeView, UserRegistrationService service, int minPasswordLength, int maxPasswordLength )
  {
    this.homeView = homeView;
    form = new RegistrationForm( appName );
    setHorizontalComponentAlignment( FlexComponent.Alignment.CENTER, form );
    this.service = service;
    this.minLength = minPasswordLength;
    this.maxLength = maxPasswordLength;
    add(form);
  }

  @Override
  public void beforeEnter(BeforeEnterEvent event)
  {
    // Clearing first means a user who comes back to the page does not see earlier input.
    form.clear();

    // A new binder is created and wired on every entry, using the limits and home view kept by the
    // constructor.
    RegistrationFormBinder registrationFormBinder = new RegistrationFormBinder(homeView, form, service, minLength, maxLength );
    registrationFormBinder.addBindingAndValidation();
  }
}
