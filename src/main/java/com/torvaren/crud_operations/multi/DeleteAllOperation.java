/*
 * Contract for deleting a set of items, with bulk listener registration.
 */
package com.torvaren.crud_operations.multi;

import java.util.Set;

public interface DeleteAllOperation<T> extends MultiDataNotifier<T> {
    void delete(Set<T> data);
}
