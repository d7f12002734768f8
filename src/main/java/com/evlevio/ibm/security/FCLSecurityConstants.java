package com.evlevio.ibm.security;

public interface FCLSecurityConstants {
	
	/**
	 * Default secret that the helper's constructor hashes into its AES key.
	 */
	public static final String secretKey = "SECRET_KEY_PLACEHOLDER";

}
