/*
 * Names the attributes a registration form item carries, such as key and type.
 */
package com.prinera.entity;

public enum RegistrationFormItemEnum {
    Active, Explanation, Icon, Id, Key, Placeholder, Required, Secure, Title, Type
}
