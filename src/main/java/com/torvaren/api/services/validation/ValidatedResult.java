/*
 * Carries an operation's outcome as optional data, a message and a validity flag, built through
 * constructors that set validity for success or failure.
 */
package com.torvaren.api.services.validation;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ValidatedResult<T> {
    private T data;
    private String message;
    private boolean valid;

    public ValidatedResult(T data, String successMessage) {
        this.data = data;
        valid = true;
        message = successMessage;

    }

    /**
     * Data stays null here and in the message-and-flag constructor.
     */
    public ValidatedResult(String errorMessage) {
        valid = false;
        message = errorMessage;
    }

    public ValidatedResult(String message, boolean valid) {
        this.valid = valid;
        this.message = message;
    }
}
