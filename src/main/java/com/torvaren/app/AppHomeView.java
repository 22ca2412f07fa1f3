/*
 * Home page at /home, shown in the main layout to any signed-in user, titled with the app name.
 */
package com.torvaren.app;

import com.torvaren.ui.HomeView;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

@Route(value = "home", layout = AppMainLayout.class)
@PermitAll
public class AppHomeView extends HomeView {
    public AppHomeView() {
        super(AppMainLayout.APP_NAME);
    }
}
