/*
 * Declares a public class with no fields or methods.
 */
package com.talnovio.style.abae.helper;

public class MIL3DataGroupItemSortByDistance {
}
