/*
 * Base for tests that render the app's views server-side against the real Spring context and an
 * in-memory H2 database. Before each test a fresh mock Vaadin session is set up on that context;
 * after it, the security context is cleared and the session torn down. The helpers register users
 * through the service and sign them in for both Spring Security and the fake servlet request. They
 * also insert orgs, memberships, manager links and roles directly with JDBC. A bcrypt strength of
 * 4 keeps hashing fast.
 */
package com.torvaren.app;

import com.github.mvysny.fakeservlet.FakeRequest;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.NotificationsKt;
import com.github.mvysny.kaributesting.v10.Routes;
import com.github.mvysny.kaributesting.v10.spring.MockSpringServlet;
import com.torvaren.api.security.Role;
import com.torvaren.api.services.UserRegistrationService;
import com.torvaren.models.Org;
import com.torvaren.models.RegistrationDetails;
import com.torvaren.models.User;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.server.VaadinServletRequest;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function0;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Runs the app's own views server-side (Karibu-Testing) on the Spring context, with H2 in memory.
 */
@SpringBootTest(properties = {"spring.datasource.url=jdbc:h2:mem:torvaren;DB_CLOSE_DELAY=-1",
        "spring.jpa.hibernate.ddl-auto=create-drop", "avatar.directory=./target/test-avatars", "bcrypt.encoder.strength=4"})
public abstract class AppTestBase {
    // Built once and shared by every test, with routes found in the app package.
    private static final Routes ROUTES = new Routes().autoDiscoverViews("com.torvaren.app");
    // The database lives across tests, so names get a running suffix: newUser("mgr") may give mgr1
    // and the next call member2.
    private static final AtomicInteger COUNTER = new AtomicInteger();

    @Autowired
    protected ApplicationContext ctx;
    @Autowired
    protected UserRegistrationService registrationService;
    @Autowired
    protected JdbcTemplate jdbc;

    @BeforeEach
    void setUpVaadin() {
        // The same factory goes to MockVaadin and to the servlet, so every UI is a plain UI.
        Function0<UI> uiFactory = UI::new;
        MockVaadin.setup(uiFactory, new MockSpringServlet(ROUTES, ctx, uiFactory));
    }

    @AfterEach
    void tearDownVaadin() {
        // Cleared so the next test does not start signed in as this test's user.
        SecurityContextHolder.clearContext();
        MockVaadin.tearDown();
    }

    /** Registers a new user through the registration service; the password is "password1". */
    protected User newUser(String name) {
        RegistrationDetails details = new RegistrationDetails();
        details.setUsername(name + COUNTER.incrementAndGet());
        details.setPassword("password1");
        details.setEmail(details.getUsername() + "@example.com");
        details.setFirstName(name);
        details.setLastName("Tester");
        return registrationService.register(details).getData();
    }

    /** Signs the user in as the login form would, for the security context and the request. */
    protected void login(User user) {
        UserDetails principal = registrationService.loadUserByUsername(user.getUsername());
        // The token is marked authenticated with no credentials and the authorities loaded for the
        // user.
        var auth = UsernamePasswordAuthenticationToken.authenticated(principal, null, principal.getAuthorities());
        SecurityContextHolder.getContext().setAuthentication(auth);
        // Checks that ask the request for the user or a role see the same principal. A role
        // matches only an authority string equal to it.
        FakeRequest request = (FakeRequest) ((VaadinServletRequest) VaadinServletRequest.getCurrent()).getRequest();
        request.setUserPrincipalInt(auth);
        request.setUserInRole((p, role) -> principal.getAuthorities().stream().anyMatch(a -> a.getAuthority().equals(role)));
    }

    /** The operator's SQL from the README: a new org. */
    protected Org newOrg(String name) {
        String unique = name + COUNTER.incrementAndGet();
        // The unique name doubles as the registration code, and OrgEntity is the value of the type
        // column.
        jdbc.update("INSERT INTO orgs (org_type, name, registration_code) VALUES ('OrgEntity', ?, ?)", unique, unique);
        // The generated id is read back by the unique name.
        return new Org(jdbc.queryForObject("SELECT id FROM orgs WHERE name = ?", Long.class, unique), unique, unique);
    }

    protected void addMember(Org org, User user) {
        jdbc.update("INSERT INTO org_members (member_type, org_id, user_id) VALUES ('OrgMemberEntity', ?, ?)",
                org.getId(), user.getId());
    }

    /** Roles are read at sign-in, so grant them before login. */
    protected void grantRole(User user, Role role) {
        jdbc.update("INSERT INTO user_roles (user_id, role) VALUES (?, ?)", user.getId(), role.toString());
    }

    protected void addManager(Org org, User user) {
        // A manager needs both the ORG_MGR role and the org_managers row.
        grantRole(user, Role.ORG_MGR);
        jdbc.update("INSERT INTO org_managers (mgr_type, org_id, user_id) VALUES ('OrgManagerEntity', ?, ?)",
                org.getId(), user.getId());
    }

    /** True when an open notification shows the text, closable ones included. */
    protected boolean notified(String text) {
        // Text is searched across all nested elements and matched as a substring, so Successfully
        // updated also matches a longer message.
        return NotificationsKt.getNotifications().stream()
                .anyMatch(n -> n.getElement().getTextRecursively().contains(text));
    }
}
