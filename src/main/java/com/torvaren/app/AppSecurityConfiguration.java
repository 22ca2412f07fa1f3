package com.torvaren.app;

import com.torvaren.api.security.SecurityConfiguration;
import com.torvaren.api.services.UserRegistrationService;
import com.torvaren.ui.login.LoginView;

import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;

@Configuration
@EnableWebSecurity
public class AppSecurityConfiguration extends SecurityConfiguration {
    public AppSecurityConfiguration(UserRegistrationService usersService) {
        super(usersService);
    }

    @Override
    protected Class<? extends LoginView> getLoginView() {
        return AppLoginView.class;
    }
}
