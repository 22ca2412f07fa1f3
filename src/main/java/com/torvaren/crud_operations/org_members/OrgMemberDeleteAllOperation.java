/*
 * Deletes a set of org members through the members service and broadcasts the outcome to listeners
 * as a multi-item DELETE_ALL event. Vaadin's UI scope gives one instance per browser UI.
 */
package com.torvaren.crud_operations.org_members;

import com.torvaren.api.services.OrgMembersService;
import com.torvaren.api.services.validation.ValidatedResult;
import com.torvaren.crud_operations.events.CrudOpsOperation;
import com.torvaren.crud_operations.events.MultiDataUpdateEvent;
import com.torvaren.crud_operations.multi.BaseDeleteAllOperation;
import com.torvaren.models.OrgMember;
import com.vaadin.flow.spring.annotation.UIScope;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UIScope
public class OrgMemberDeleteAllOperation extends BaseDeleteAllOperation<OrgMember> {
    private final OrgMembersService service;

    /**
     * Spring injects the members service through this constructor.
     */
    @Autowired
    public OrgMemberDeleteAllOperation(OrgMembersService service) {
        this.service = service;
    }

    @Override
    public void delete(Set<OrgMember> data) {
        ValidatedResult<List<OrgMember>> result;

        try {
            result = service.deleteAll(data);
        } catch (Exception e) {
            // A failure in the service is turned into a result carrying a fixed error message, so
            // a DELETE_ALL event is still sent.
            result = new ValidatedResult<>("Error deleting org member(s).");
        }

        notifyListeners(new MultiDataUpdateEvent<>(result.getData(), result.isValid(), CrudOpsOperation.DELETE_ALL, result.getMessage()));
    }
}
