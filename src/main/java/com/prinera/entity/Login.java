/*
 * Holds a username, password and language as plain public fields.
 */
package com.prinera.entity;

public class Login {

    public String username;
    public String password;
    public String language;


}
