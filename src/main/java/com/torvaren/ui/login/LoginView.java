/*
 * Abstract login page at the anonymous route "login" that centres a heading, a login form and a
 * link to the given registration view. The form posts to "login", and arriving with an "error"
 * query parameter puts the form into its error state. Subclasses supply the app name both whole
 * and split into parts.
 */
package com.torvaren.ui.login;

import com.torvaren.ui.component.layout.VerticalLayout;
import com.torvaren.ui.registration.RegistrationView;
import com.vaadin.flow.component.html.H1;
import com.vaadin.flow.component.login.LoginForm;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouterLink;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.WebBrowser;
import com.vaadin.flow.server.auth.AnonymousAllowed;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
@Route(value = "login")
@AnonymousAllowed
public abstract class LoginView extends VerticalLayout implements BeforeEnterObserver {

	private static final long serialVersionUID = -7331389615806598925L;

	private final LoginForm login = new LoginForm();

	public LoginView(Class<? extends RegistrationView> registrationView) {
		addClassName("login-view");
		setSizeFull();
		setAlignItems(Alignment.CENTER);
		setJustifyContentMode(JustifyContentMode.CENTER);
		login.setAction("login");

		VerticalLayout header = new VerticalLayout();
		// The browser details come from the current VaadinSession, so the view must be built on a
		// thread where one is set.
		WebBrowser browser = VaadinSession.getCurrent().getBrowser();
		// On phones the app name is split over several headings
		if (browser.isAndroid() || browser.isIPhone() || browser.isWindowsPhone()) {
			// Each part becomes its own H1, so a list of two parts gives two stacked headings.
			getAppName().forEach(part -> header.add(new H1(part)));
		} else {
			header.add(new H1(getFullAppName()));
		}
		header.setAlignItems(Alignment.CENTER);
		add(header, login, new RouterLink("Register Now", registrationView));
	}

	@Override
	public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
		// Only the presence of the key counts; its value is ignored.
		if (beforeEnterEvent.getLocation().getQueryParameters().getParameters().containsKey("error")) {
			login.setError(true);
		}
	}

	protected abstract String getFullAppName();

	protected abstract List<String> getAppName();
}
