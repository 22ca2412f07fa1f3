package com.torvaren.crud_operations.single;

/**
 * Single-item update, add and delete operations, plus listener registration inherited from
 * DataNotifier.
 */
public interface CrudOperations<T> extends DataNotifier<T> {
    void update(T data);
    void add(T data);
    void delete(T data);
}
