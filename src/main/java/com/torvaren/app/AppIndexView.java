/*
 * Public landing page at the root path and at /index, open to anonymous visitors, linking to the
 * login and registration views.
 */
package com.torvaren.app;

import com.torvaren.ui.IndexView;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteAlias;
import com.vaadin.flow.server.auth.AnonymousAllowed;

@Route(value = "index", layout = AppIndexLayout.class)
@RouteAlias(value = "", layout = AppIndexLayout.class)
@AnonymousAllowed
public class AppIndexView extends IndexView {
    public AppIndexView() {
        super(AppMainLayout.APP_NAME, AppLoginView.class, AppRegistrationView.class);
    }
}
