package com.fentenix.interfaces.Cryptor;

import java.util.Map;

/**
 * Encrypts a request body: the map holds the AES-encrypted data under "AES_DATA" and the
 * RSA-wrapped AES key under "RSA_DATA", both Base64.
 */
public interface Cryptor {
	String AES_DATA = "AES_DATA";
	String RSA_DATA = "RSA_DATA";

	Map<String, String> encrypt(String plain) throws Exception;
}
