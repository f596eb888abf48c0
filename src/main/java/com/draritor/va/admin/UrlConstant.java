/*
 * ZUL page paths for the password confirmation dialogs.
 */
package com.draritor.va.admin;

public class UrlConstant {
	
	//CONFIRM PASSWORD
	public static final String CONFIRM_PASSWORD = "~./va/confirmPassword.zul";
	public static final String CONFIRM_PASSWORD_UNIT = "~./va/confirmPasswordUnit.zul";
}
