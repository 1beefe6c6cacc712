/*
 * Parser contract that turns a raw response string into a JsonData.
 */
package com.zendenix.mobile;

public abstract class JsonBase {
	public abstract JsonData parseJson(String json);
}
