/*
 * Declares an empty public class with no fields or methods.
 */
package com.nhn.ypyae.model;

public class transferTransactionItem {
}
