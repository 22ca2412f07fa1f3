package com.torvaren.api.services;

import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.models.RegistrationDetails;
import com.torvaren.models.User;

import org.springframework.security.core.userdetails.UserDetailsService;

/**
 * Also a UserDetailsService, so the security configuration loads login accounts through this same
 * service.
 */
public interface UserRegistrationService extends UserDetailsService {
    /**
     * Adds a new user to the system
     *
     * @param data: the RegistrationDetails entity
     * @return Returns a ValidatedResult<User> associated with the action
     */
    ValidatedResult<User> register(RegistrationDetails data);
}
