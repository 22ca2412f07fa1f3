/*
 * Sets up Spring Security for the Vaadin application. The filter chain lets a fixed list of static
 * and public paths through without login, hands everything else to Vaadin's security setup with
 * the subclass's login view at /login, and always sends users to /home after they log in. A
 * separate authentication provider checks passwords for users loaded through the registration
 * service, using BCrypt at a configured strength.
 */
package com.torvaren.api.security;

import com.torvaren.api.services.UserRegistrationService;
import com.torvaren.ui.login.LoginView;
import com.vaadin.flow.spring.security.VaadinSavedRequestAwareAuthenticationSuccessHandler;
import com.vaadin.flow.spring.security.VaadinSecurityConfigurer;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AuthorizeHttpRequestsConfigurer;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

public abstract class SecurityConfiguration {
    private final UserRegistrationService usersService;
    /**
     * Read from the bcrypt.encoder.strength property as a log of the hashing rounds, so 10 means
     * 2^10 rounds; BCryptPasswordEncoder rejects values outside 4 to 31.
     */
    @Value("${bcrypt.encoder.strength}")
    private int bcryptEncoderStrength;

    public SecurityConfiguration(UserRegistrationService usersService) {
        this.usersService = usersService;
    }

    /**
     * Provides the Login view for the application as configured by the subclass
     *
     * @return Returns the login view as defined by a subclass of SecurityConfiguration
     */
    protected abstract Class<? extends LoginView> getLoginView();

    /**
     * These permitAll matchers are registered before the Vaadin configurer adds its own rules, so
     * they are checked first.
     */
    @Bean
    SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // Resources that will be excluded from authentication
        http.authorizeHttpRequests(auth ->
                auth.requestMatchers("/public/**")
                        .permitAll()
                        .requestMatchers("/pglm-offline**")
                        .permitAll()
                        .requestMatchers("/privacy_policy**")
                        .permitAll()
                        .requestMatchers("/.well-known/assetlinks**")
                        .permitAll()
                        .requestMatchers("/resources/**")
                        .permitAll()
                        .requestMatchers("/images/**")
                        .permitAll()
                        .requestMatchers("/icons/**")
                        .permitAll()
                        .requestMatchers("/VAADIN/**")
                        .permitAll()
                        .requestMatchers("/manifest.webmanifest")
                        .permitAll()
                        .requestMatchers("/sw.js")
                        .permitAll());
        // Vaadin configures form login and its request rules, and routes the subclass's view at
        // /login as the login page.
        http.with(VaadinSecurityConfigurer.vaadin(),
                configurer -> configurer.loginView(getLoginView(), "/login"));

        // Set the default login success url as /home
        VaadinSavedRequestAwareAuthenticationSuccessHandler successHandler = new VaadinSavedRequestAwareAuthenticationSuccessHandler();
        successHandler.setDefaultTargetUrl("/home");
        // After every successful login the user goes to /home, even when a saved request for a
        // protected page would otherwise be resumed.
        successHandler.setAlwaysUseDefaultTargetUrl(true);
        // The handler is stored as a shared object before build() so that the Vaadin setup uses it
        // in place of its default; storing it after build() would have no effect.
        http.setSharedObject(VaadinSavedRequestAwareAuthenticationSuccessHandler.class, successHandler);
        return http.build();
    }

    @Bean("authProvider")
    public AuthenticationProvider authenticationProvider() {
        // The registration service, acting as a UserDetailsService, loads each user by username
        // and supplies the stored password hash that the provider checks against.
        DaoAuthenticationProvider authProvider = new DaoAuthenticationProvider(usersService);
        // Stored passwords must be BCrypt hashes for a match; the strength applies only to new
        // hashes, because checking reads the cost from the stored hash.
        authProvider.setPasswordEncoder(new BCryptPasswordEncoder(bcryptEncoderStrength));
        return authProvider;
    }
}
