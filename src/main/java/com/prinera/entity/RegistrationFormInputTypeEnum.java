/*
 * Kinds of input a registration form field may take, including password confirmation.
 */
package com.prinera.entity;

public enum RegistrationFormInputTypeEnum {
    Text, SubmitButton, Label, Email, Number, Phone, Password, PasswordAgain
}
