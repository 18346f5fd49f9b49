/*
 * Lists the kinds of login form input, from text fields to social buttons.
 */
package com.prinera.entity;

public enum LoginFormInputTypeEnum {
	
	UserIdentifier,
    PasswordField,
	SubmitButton,
	ForgotpasswordButton,
	SignUpButton,
	FacebookLoginButton,
	LinkedInLoginButton,
	GooglePlusLoginButton;
	

}
