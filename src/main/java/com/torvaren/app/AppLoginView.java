/*
 * Public login page at /login that links to registration and gives the shared login view the app's
 * full name and that name as a one-element list.
 */
package com.torvaren.app;

import com.torvaren.ui.login.LoginView;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.auth.AnonymousAllowed;

import java.util.List;

@Route("login")
@AnonymousAllowed
public class AppLoginView extends LoginView {
    public AppLoginView() {
        super(AppRegistrationView.class);
    }

    @Override
    protected String getFullAppName() {
        return AppMainLayout.APP_NAME;
    }

    @Override
    protected List<String> getAppName() {
        return List.of(AppMainLayout.APP_NAME);
    }
}
