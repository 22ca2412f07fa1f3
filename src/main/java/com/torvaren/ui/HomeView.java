/*
 * Prototype-scoped home view that any authenticated user may open, showing a welcome heading with
 * the application name in upper case.
 */
package com.torvaren.ui;

import com.torvaren.ui.component.layout.ViewLayout;
import com.vaadin.flow.component.html.H3;

import jakarta.annotation.security.PermitAll;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@PermitAll
public abstract class HomeView extends ViewLayout {

  public HomeView(final String appName) {
    add(new H3("WELCOME TO "+appName.toUpperCase()));
  }
}
