/*
 * Status code and message that BaseActivity checks on each response.
 */
package com.zendenix.mobile;

public class JsonData {
	public String statuscode;
	public String statusinfo;
}
