/*
 * Holds a login result; courses starts as an empty array, so it is not null if parsing stops
 * early.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonData;

public class LoginData extends JsonData {
	
	public String id;
	public String role;
	public String department_id;
	public String salt;
	public String[] courses = new String[0];
}
