/*
 * Declares one method that takes no arguments and returns a boolean, for classes to implement.
 */
package com.wellalia.zuipao.myinterface;

public interface LoginResult {
	boolean onLoginResult();
}
