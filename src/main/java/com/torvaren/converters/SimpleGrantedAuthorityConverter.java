/*
 * Lets JPA store a granted authority as its plain role string and rebuild it on load, accepting
 * only names of Role constants.
 */
package com.torvaren.converters;

import com.torvaren.api.security.Role;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import org.springframework.security.core.authority.SimpleGrantedAuthority;

@Converter
public class SimpleGrantedAuthorityConverter implements AttributeConverter<SimpleGrantedAuthority, String> {

    @Override
    public String convertToDatabaseColumn(SimpleGrantedAuthority authority) {
        // A null authority is stored as a null column.
        return authority == null ? null : authority.getAuthority();
    }

    @Override
    public SimpleGrantedAuthority convertToEntityAttribute(String role) {

        for(Role r : Role.values()) {
            if(r.toString().equals(role)) {
                return new SimpleGrantedAuthority(role);
            }
        }

        // Reached for any string that matches no Role's toString, including a null column value.
        throw new IllegalArgumentException("Invalid role received: " + role);
    }
}
