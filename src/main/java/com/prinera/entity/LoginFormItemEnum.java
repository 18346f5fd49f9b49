/*
 * Names the eleven properties a login form item can have.
 */
package com.prinera.entity;

public enum LoginFormItemEnum {
	
	Active,
    Category,
    Explanation,
    Icon,
    Id,
    Key,
    Placeholder,
    Required,
    Secure,
    Title,
    Type;
}
