/*
 * Sends an org and a set of users to the managers service's update call and reports the outcome to
 * registered listeners as a multi-item UPDATE event. Vaadin's UI scope gives each browser UI its
 * own instance.
 */
package com.torvaren.crud_operations.org_managers;

import com.torvaren.api.services.OrgManagersService;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.MultiDataUpdateEvent;
import com.torvaren.crud_operations.multi.BaseMultiDataUpdateOperation;
import com.torvaren.models.Org;
import com.torvaren.models.User;
import com.vaadin.flow.spring.annotation.UIScope;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UIScope
public class OrgManagerUpdateAllOperation extends BaseMultiDataUpdateOperation<User> {
    private final OrgManagersService service;

    public OrgManagerUpdateAllOperation(@Autowired OrgManagersService service) {
        this.service = service;
    }

    public void update(Org org, Set<User> data) {
        ValidatedResult<List<User>> result;

        try {
            result = service.update(org, data);
        } catch (Exception e) {
            result = new ValidatedResult<>("Error updating managers.");
        }

        // Data, validity and message come straight from whichever result was produced, the
        // service's or the fallback.
        notifyListeners(new MultiDataUpdateEvent<>(result.getData(), result.isValid(), CrudOpsOperation.UPDATE, result.getMessage()));
    }
}
