/*
 * Pairs the shared listener registry with the bulk delete contract; subclasses supply delete.
 */
package com.torvaren.crud_operations.multi;

public abstract class BaseDeleteAllOperation<T> extends BaseMultiDataUpdateOperation<T> implements DeleteAllOperation<T> { }
