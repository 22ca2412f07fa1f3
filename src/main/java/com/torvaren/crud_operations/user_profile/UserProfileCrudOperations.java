/*
 * Sends an edited user to the users service's edit call and relays the returned user, validity and
 * message to listeners as an UPDATE event, with one instance per Vaadin UI.
 */
package com.torvaren.crud_operations.user_profile;

import com.torvaren.api.services.UsersService;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.single.BaseCrudOperations;
import com.torvaren.models.User;
import com.vaadin.flow.spring.annotation.UIScope;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UIScope
public class UserProfileCrudOperations extends BaseCrudOperations<User> {
    private final UsersService service;

    public UserProfileCrudOperations(@Autowired UsersService service) {
        this.service = service;
    }

    @Override
    public void update(User data) {
        // Unlike the multi-item operations, an exception from edit is not caught, so it propagates
        // and no event is sent.
        ValidatedResult<User> vr = service.edit(data);
        notifyListeners(new DataUpdateEvent<>(vr.getData(), vr.isValid(), CrudOpsOperation.UPDATE, vr.getMessage()));
    }

    @Override
    public void add(User data) {}

    @Override
    public void delete(User data) {}
}
