/*
 * Public registration page at /register. It is a UI-scoped Spring bean kept across page refreshes.
 * It registers users through UserRegistrationService, is given the home view class, and takes its
 * password length limits from PasswordValidator.
 */
package com.torvaren.app;

import com.torvaren.api.services.UserRegistrationService;
import com.torvaren.ui.registration.RegistrationView;
import com.torvaren.utils.PasswordValidator;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.auth.AnonymousAllowed;
import com.vaadin.flow.spring.annotation.UIScope;

import org.springframework.stereotype.Component;

@UIScope
@PreserveOnRefresh
@Component
@Route("register")
@AnonymousAllowed
public class AppRegistrationView extends RegistrationView {
    public AppRegistrationView(UserRegistrationService service, PasswordValidator passwordValidator) {
        super(AppMainLayout.APP_NAME, AppHomeView.class, service,
                passwordValidator.getMinimumPasswordLength(), passwordValidator.getMaximumPasswordLength());
    }
}
