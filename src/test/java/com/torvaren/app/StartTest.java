/*
 * Drives the routed views in Karibu's mocked UI. The empty route must show the public landing view
 * with its heading and its login and register links. The "home" route must show the login view to
 * an anonymous visitor, and the home view inside the main layout once a user created and signed in
 * through the inherited newUser and login helpers is present.
 */
package com.torvaren.app;

import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.H1;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.router.RouterLink;

import org.junit.jupiter.api.Test;

class StartTest extends AppTestBase {

    @Test
    void landingPageIsOpenToAnonymousUsers() {
        UI.getCurrent().navigate("");
        assertInstanceOf(AppIndexView.class, UI.getCurrent().getCurrentView());
        assertEquals("Welcome to Torvaren!", _get(H1.class, spec -> spec.withText("Welcome to Torvaren!")).getText());
        // The hrefs are compared as bare route paths, so renaming the login or register route
        // fails this check.
        assertEquals("login", _get(RouterLink.class, spec -> spec.withText("Login")).getHref());
        assertEquals("register", _get(RouterLink.class, spec -> spec.withText("Register")).getHref());
    }

    @Test
    void homeAsksForLoginAndOpensInMainLayoutOnceSignedIn() {
        UI.getCurrent().navigate("home");
        assertInstanceOf(AppLoginView.class, UI.getCurrent().getCurrentView());

        login(newUser("home"));
        // Navigates again after login, because the first attempt left the login view current and
        // the check below must see the route resolved for the signed-in user.
        UI.getCurrent().navigate("home");
        assertInstanceOf(AppHomeView.class, UI.getCurrent().getCurrentView());
        assertEquals("WELCOME TO TORVAREN", _get(H3.class, spec -> spec.withText("WELCOME TO TORVAREN")).getText());
        // _get fails unless exactly one AppMainLayout is present, so this line asserts that the
        // home view sits inside the main layout.
        _get(AppMainLayout.class);
    }
}
