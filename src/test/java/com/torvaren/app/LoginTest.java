/*
 * Exercises sign-in against the running Spring context in three ways: a form login posted through
 * MockMvc with the Spring Security filter chain, role checks through UserAuthentication after the
 * inherited login helper, and logout through the Vaadin avatar menu driven by Karibu. The first
 * test traces the last-login stamp: a failed attempt leaves it unset, a successful one sets it,
 * and a second login hands the earlier stamp to the principal as its previous login.
 */
package com.torvaren.app;

import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.ContextMenuKt._clickItemWithCaption;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestBuilders.formLogin;

import com.torvaren.api.repositories.UsersRepository;
import com.torvaren.api.security.Role;
import com.torvaren.api.services.user.UserAuthentication;
import com.torvaren.converters.SimpleGrantedAuthorityConverter;
import com.torvaren.models.ExistingUser;
import com.torvaren.models.User;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.menubar.MenuBar;

import java.time.Instant;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.test.web.servlet.setup.SecurityMockMvcConfigurers;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

class LoginTest extends AppTestBase {
    @Autowired
    private UsersRepository usersRepository;
    @Autowired
    private UserAuthentication userAuth;

    /**
     * Builds a new MockMvc on each call, so every attempt is an independent request with its own
     * session. The cast assumes ctx is a web application context. The spring-security-test
     * formLogin builder posts the username and password as form parameters and adds a CSRF token.
     */
    private MvcResult submitLogin(String username, String password) throws Exception {
        MockMvc mvc = MockMvcBuilders.webAppContextSetup((WebApplicationContext) ctx)
                .apply(SecurityMockMvcConfigurers.springSecurity()).build();
        return mvc.perform(formLogin("/login").user(username).password(password)).andReturn();
    }

    @Test
    void loginLandsOnHomeAndKeepsThePreviousLogin() throws Exception {
        User user = newUser("login");
        // A wrong password must redirect to /login?error and leave lastLogin null, so the stamp is
        // written only on success.
        assertEquals("/login?error", submitLogin(user.getUsername(), "wrong-one").getResponse().getRedirectedUrl());
        assertNull(usersRepository.findByUsername(user.getUsername()).getLastLogin());

        // This success relies on the inherited newUser helper giving accounts the password
        // password1. endsWith accepts the redirect whether it is absolute or relative.
        assertTrue(submitLogin(user.getUsername(), "password1").getResponse().getRedirectedUrl().endsWith("/home"));
        Instant firstLogin = usersRepository.findByUsername(user.getUsername()).getLastLogin();
        assertNotNull(firstLogin);

        MvcResult second = submitLogin(user.getUsername(), "password1");
        // The authenticated context is read back from the session under Spring Security's default
        // attribute key.
        SecurityContext context = (SecurityContext) second.getRequest().getSession().getAttribute("SPRING_SECURITY_CONTEXT");
        ExistingUser principal = (ExistingUser) context.getAuthentication().getPrincipal();
        // The principal carries the stamp from the first login, while the stored value has already
        // moved on. The login path must therefore copy the old stamp into the principal before
        // overwriting it.
        assertEquals(firstLogin, principal.getPreviousLogin());
        assertTrue(usersRepository.findByUsername(user.getUsername()).getLastLogin().isAfter(firstLogin));
    }

    @Test
    void rolesComeFromTheRoleRows() {
        // Admin comes from a granted role row, and manager from managing an org; the plain user
        // has neither, and each check below also requires the other flag to be false.
        User admin = newUser("admin");
        grantRole(admin, Role.ADMIN);
        User manager = newUser("manager");
        addManager(newOrg("Managed"), manager);

        login(newUser("plain"));
        assertEquals(false, userAuth.isAdmin() || userAuth.isOrgManager());
        login(admin);
        assertEquals(true, userAuth.isAdmin() && !userAuth.isOrgManager());
        login(manager);
        assertEquals(true, userAuth.isOrgManager() && !userAuth.isAdmin());

        // Lower-case stored names such as org_mgr convert unchanged, while the Spring
        // ROLE_-prefixed form is rejected with IllegalArgumentException rather than mapped.
        SimpleGrantedAuthorityConverter converter = new SimpleGrantedAuthorityConverter();
        assertEquals("org_mgr", converter.convertToEntityAttribute("org_mgr").getAuthority());
        assertThrows(IllegalArgumentException.class, () -> converter.convertToEntityAttribute("ROLE_ADMIN"));
    }

    @Test
    void avatarMenuLogsOut() {
        login(newUser("logout"));
        UI.getCurrent().navigate("home");
        // _get fails unless exactly one MenuBar is present. Clicking the Log out item must leave
        // no authentication in the security context.
        _clickItemWithCaption(_get(MenuBar.class), "Log out");
        assertNull(SecurityContextHolder.getContext().getAuthentication());
    }
}
