package com.torvaren.app;

import com.torvaren.api.security.SecurityConfiguration;
import com.torvaren.api.services.UserRegistrationService;
import com.torvaren.ui.login.LoginView;
import com.vaadin.flow.spring.security.VaadinAwareSecurityContextHolderStrategyConfiguration;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;

@Configuration
@EnableWebSecurity
// The security context is read from the Vaadin session, so UI.access run by another user's
// request still sees the session's own user.
@Import(VaadinAwareSecurityContextHolderStrategyConfiguration.class)
public class AppSecurityConfiguration extends SecurityConfiguration {
    public AppSecurityConfiguration(UserRegistrationService usersService) {
        super(usersService);
    }

    @Override
    protected Class<? extends LoginView> getLoginView() {
        return AppLoginView.class;
    }
}
