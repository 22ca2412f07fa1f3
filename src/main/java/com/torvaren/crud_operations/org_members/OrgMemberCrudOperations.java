/*
 * Passes a single org member to the members service's add call and relays the returned data,
 * validity and message to listeners as an ADD event, one instance per Vaadin UI.
 */
package com.torvaren.crud_operations.org_members;

import com.torvaren.api.services.OrgMembersService;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.single.BaseCrudOperations;
import com.torvaren.models.OrgMember;
import com.vaadin.flow.spring.annotation.UIScope;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UIScope
public class OrgMemberCrudOperations extends BaseCrudOperations<OrgMember> {
    private final OrgMembersService service;

    public OrgMemberCrudOperations(@Autowired OrgMembersService service) {
        this.service = service;
    }

    @Override
    public void update(OrgMember data) {}

    @Override
    public void add(OrgMember data) {
        // No exception handling here: if the service throws, the exception propagates out of add
        // and no listener is notified.
        ValidatedResult<OrgMember> result = service.add(data);
        notifyListeners(new DataUpdateEvent<>(result.getData(), result.isValid(), CrudOpsOperation.ADD, result.getMessage()));
    }

    @Override
    public void delete(OrgMember data) {}
}
