/*
 * Landing page that anonymous visitors may open, showing a welcome heading, an under-construction
 * note and links to the login and registration views.
 */
package com.torvaren.ui;

import com.torvaren.ui.component.layout.HorizontalLayout;
import com.torvaren.ui.component.layout.ViewLayout;
import com.torvaren.ui.login.LoginView;
import com.torvaren.ui.registration.RegistrationView;
import com.vaadin.flow.component.html.H1;
import com.vaadin.flow.component.html.Paragraph;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.router.RouterLink;
import com.vaadin.flow.server.auth.AnonymousAllowed;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@AnonymousAllowed
public abstract class IndexView extends ViewLayout {

  /**
   * The links are built from the view classes passed in, so subclasses choose which concrete login
   * and registration views the page routes to.
   */
  public IndexView(
      final String appName,
      final Class<? extends LoginView> loginView,
      final Class<? extends RegistrationView> registrationView) {
    HorizontalLayout hl = new HorizontalLayout();
    RouterLink login = new RouterLink("Login", loginView);
    RouterLink register = new RouterLink("Register", registrationView);
    hl.add(login, register);

    add(new H1("Welcome to " + appName + "!"),
        new Paragraph("Landing Page Under Construction"),
        hl);
    // Centers the heading, the note and the link row along the layout's cross axis.
    setAlignItems(FlexComponent.Alignment.CENTER);
  }
}
