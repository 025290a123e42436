/*
 * Marker interface with no members; it bounds the table types that DatabaseHelper hands out.
 */
package com.lorsavia.simpledb;

public interface Table<T> {}
