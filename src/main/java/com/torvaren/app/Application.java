/*
 * Spring Boot entry point. It scans every com.torvaren package for beans, looks for entities and
 * repositories only in their own packages, and as the Vaadin app shell applies the torvaren theme.
 */
package com.torvaren.app;

import com.vaadin.flow.component.page.AppShellConfigurator;
import com.vaadin.flow.component.page.Push;
import com.vaadin.flow.theme.Theme;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@SpringBootApplication(scanBasePackages = "com.torvaren")
@EntityScan("com.torvaren.api.entities")
@EnableJpaRepositories("com.torvaren.api.repositories")
@Push
@Theme("torvaren")
public class Application implements AppShellConfigurator {
    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
