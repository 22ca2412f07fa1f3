/*
 * Holds the password length limits and bcrypt encoder strength from configuration, exposed through
 * Lombok getters; it performs no checks itself.
 */
package com.torvaren.utils;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Getter
public class PasswordValidator {

    @Value("${minimum.password.length}")
    private int minimumPasswordLength;

    @Value("${maximum.password.length}")
    private int maximumPasswordLength;

    @Value("${bcrypt.encoder.strength}")
    private int bcryptEncoderStrength;

}
