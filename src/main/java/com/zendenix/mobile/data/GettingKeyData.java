/*
 * Carries the salt that GettingKeyJson reads, beside the inherited status fields.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonData;

public class GettingKeyData extends JsonData {
	public String salt;
	
}
