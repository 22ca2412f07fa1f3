package com.torvaren.api.services.user;

import com.torvaren.api.security.Role;
import com.torvaren.api.services.OrgManagersService;
import com.torvaren.api.services.OrgMembersService;
import com.torvaren.api.services.UsersService;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.ExistingUser;
import com.torvaren.models.Org;
import com.torvaren.models.User;
import com.vaadin.flow.spring.security.AuthenticationContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.security.authentication.event.AuthenticationSuccessEvent;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;

/**
 * THIS CLASS IS USED TO PROVIDE SUPPORT FOR USER AUTHENTICATION AND AUTHORITY IN THE UI LAYER.
 */
@Component
public class UserAuthentication {
    private static final Logger LOG = LoggerFactory.getLogger(UserAuthentication.class);

    /**
     * Reads the current principal from the security context on every call. Nothing is cached in
     * this component.
     */
    private final AuthenticationContext authContext = new AuthenticationContext();
    private final UsersService usersService;
    private final OrgManagersService orgManagersService;
    private final OrgMembersService orgMembersService;

    public UserAuthentication(UsersService usersService, OrgManagersService orgManagersService, OrgMembersService orgMembersService) {
        this.usersService = usersService;
        this.orgManagersService = orgManagersService;
        this.orgMembersService = orgMembersService;
    }

    /**
     * Checks if the authenticated user is a manager for the target organization.
     * @param org the target organization
     * @return flag indicating whether user is org manager for target organization
     */
    public boolean isManager(Org org) {
        Optional<UserDetails> user = authContext.getAuthenticatedUser(UserDetails.class);

        // Returns false when nobody is authenticated. The cast assumes the principal is the
        // ExistingUser built by loadUserByUsername.
        return user.filter(ud -> orgManagersService.managesOrg(org.getId(),
                ((ExistingUser) ud).getUserId())).isPresent();
    }

    /**
     * gets the authenticated user's organizations
     * @return a list of orgs
     */
    public List<Org> getOrgs() {
        // The set merges member and managed organizations, with duplicates removed by Org
        // equality. getUser throws when nobody is signed in.
        Set<Org> orgs = new HashSet<>(orgMembersService.get(getUser().getId()));
        orgs.addAll(getManagedOrgs());
        List<Org> allOrgs = new ArrayList<>(orgs.stream().toList());
        // Sorted by name so the list order does not depend on HashSet iteration.
        allOrgs.sort(Comparator.comparing(Org::getName));

        return allOrgs;
    }

    /**
     * Gets the organizations managed by the authenticated user if this user is an organization manager
     * @return the list of orgs
     */
    public List<Org> getManagedOrgs() {
        List<Org> orgs = new ArrayList<>();
        // Managed organizations are queried only for users with the org-manager role. Everyone
        // else gets an empty list.
        if(isOrgManager()) orgs.addAll(orgManagersService.getManagedOrgs(getUser().getId()));

        return orgs;
    }

    /**
     * gets the granted authorities of the authenticated user
     * @return the list of granted authorities, empty if no user is authenticated
     */
    public List<GrantedAuthority> getRoles() {
        List<GrantedAuthority> authorities = new ArrayList<>();
        authContext.getAuthenticatedUser(UserDetails.class).ifPresent(user -> authorities.addAll(user.getAuthorities()));

        return authorities;
    }

    /**
     * check if the authenticated user is in the security role for an administrator
     * @return true if the user is an admin
     */
    public boolean isAdmin() {
        return isRole(Role.ADMIN);
    }

    /**
     * check if the authenticated user is in the security role for an organization manager
     * @return true if the user is an org manager
     */
    public boolean isOrgManager() {
        return isRole(Role.ORG_MGR);
    }

    private boolean isRole(Role role) {
        boolean isRole = false;

        for(GrantedAuthority ga: getRoles()) {
            // The match is a case-insensitive substring test. For example, Role.ADMIN matches an
            // authority named "ROLE_ADMIN", and any authority containing the role name counts.
            if(ga.getAuthority().toUpperCase().contains(role.toString().toUpperCase())) {
                isRole = true;
                break;
            }
        }

        return isRole;
    }

    private UserDetails getUserDetails() {
        Optional<UserDetails> user = authContext.getAuthenticatedUser(UserDetails.class);

        return user.orElse(null);
    }

    /**
     * retrieves the authenticated user record from the database
     * @return the User record
     */
    public User getUser() {
        UserDetails userDetails = getUserDetails();
        // Signals that nobody is authenticated, rather than returning null.
        if(userDetails == null) throw new UsernameNotFoundException("User not found");

        ExistingUser eu = (ExistingUser) userDetails;
        // Reloads the user from the database on each call, so profile edits show without signing
        // in again.
        User user = usersService.get(eu.getUserId());
        // A user deleted since sign-in is reported as not found.
        if(user == null) throw new UsernameNotFoundException("User not found");
        // The previous login comes from the principal captured at sign-in. The stored last login
        // is overwritten by onApplicationEvent on each successful authentication.
        user.setPreviousLogin(eu.getPreviousLogin());

        return user;
    }

    /**
     * Updates the authenticated user's last login date.
     * @param event the spring authentication event
     */
    @EventListener
    public void onApplicationEvent(AuthenticationSuccessEvent event) {
        String username = event.getAuthentication().getName();

        // A failed update is only logged, so sign-in still succeeds.
        ValidatedResult<User> result = usersService.updateLastLogin(username);
        if(!result.isValid()) {
            LOG.info("Failed to save user's last login");
        }
    }
}
