/*
 * Contract for bulk import from uploaded file bytes, exposing the expected column names.
 */
package com.torvaren.crud_operations.multi;

public interface AddAllOperation<T> extends MultiDataNotifier<T> {
    void addAll(byte[] content, String fileName);
    String[] getColumns();
}
