/*
 * Groups login form inputs into login, registration and social login.
 */
package com.prinera.entity;

public enum LoginFormInputCategoryEnum {
	
	Login,
	Registration,
	SocialLogin;
	

}
