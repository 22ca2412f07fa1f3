/*
 * Enumerates registration validation failures, each carrying a user-facing message, and maps a
 * message string back to its constant.
 */
package com.torvaren.api.services.validation;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum RegistrationError {

    SAME_USERNAME_PASSWORD("Username and password cannot be same"),
    INVALID_USERNAME_FORMAT("Username invalid format"),
    INVALID_EMAIL_FORMAT("Email invalid format"),
    USERNAME_EXISTS("Username already exists"),
    EMAIL_EXISTS("Email already exists"),
    PASSWORD_LENGTH("Password must be between ");

    @Getter
    private final String message;

    /**
     * Scans the constants in declaration order and returns the first whose message equals the
     * argument exactly, including case and trailing spaces; a null or unmatched message throws
     * IllegalArgumentException.
     */
    public static RegistrationError from(String message) {
        RegistrationError result = null;

        for(RegistrationError re : values()) {
            if(re.getMessage().equals(message)) {
                result = re;
                break;
            }
        }

        if(result == null) {
            throw new IllegalArgumentException("Received nonexisting Registration Error message: " + message);
        }

        return result;
    }
}
