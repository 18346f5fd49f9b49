/*
 * Adds a list source string to an optional location item.
 */
package com.prinera.entity;

public class OptionalMatchItem extends OptionalLocationItem{

    public String ListSource;

    public OptionalMatchItem(){}
}
