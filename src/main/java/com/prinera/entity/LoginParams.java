/*
 * Holds a username, password and language in capitalized public fields.
 */
package com.prinera.entity;

public class LoginParams {
	
	public String Username;
	public String Password;
	public String Language;

}
