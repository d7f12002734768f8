/*
 * Derives an AES key from a text secret and uses it to encrypt strings to Base64 and to decrypt
 * them back. The key is the first 16 bytes of the secret's SHA-1 digest. The constructor builds it
 * from the shared constant, and setSecretKey or the console menu in main can replace it. encrypt
 * and decrypt both read the one secretKeySpec field, so a value decrypts only under the key that
 * was current when it was encrypted.
 */
package com.evlevio.ibm.security;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FCLEncryptionHelper {
	
	/**
	 * Created lazily by getInstance and then returned on every later call.
	 */
	private static FCLEncryptionHelper singleton = null;
	
	private SecretKeySpec secretKeySpec;
	
	public FCLEncryptionHelper() {
		
		MessageDigest sha = null;
		
		try {
			
			byte[] key = FCLSecurityConstants.secretKey.getBytes("UTF-8");
			sha = MessageDigest.getInstance("SHA-1");
			key = sha.digest(key);
			// SHA-1 yields 20 bytes, and keeping the first 16 gives a 128-bit AES key.
			key = Arrays.copyOf(key, 16);
			secretKeySpec = new SecretKeySpec(key, "AES");
						
		} catch (NoSuchAlgorithmException e) {
			// If either exception is caught, secretKeySpec stays null and later cipher.init calls
			// fail.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public static FCLEncryptionHelper getInstance() {
		if (singleton == null) {
			singleton = new FCLEncryptionHelper();
		}
		
		return singleton;
	}

	public String encrypt(String stringToEncrypt) throws Exception {
				
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
		
		// The text is turned into UTF-8 bytes before encryption, and the ciphertext is
		// Base64-encoded so it can be carried as a string. decrypt undoes these steps in reverse
		// order.
		return Base64.getEncoder().encodeToString(cipher.doFinal(stringToEncrypt.getBytes("UTF-8")));
	}
	
	public String decrypt(String stringToDecrypt) throws Exception {
		
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
		
		// The input must be Base64 of a ciphertext made under the same key, or the decode or
		// padding check throws.
		return new String(cipher.doFinal(Base64.getDecoder().decode(stringToDecrypt)), "UTF-8");
	}
	
	public static void main(String[] args) {
		
		System.out.println("Please select the function to execute:");
		System.out.println("1. Set secret key");
		System.out.println("2. Encrypt value");
		System.out.println("3. Decrypt value");
		System.out.println("4. Quit");
		
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			String input = reader.readLine();
			FCLEncryptionHelper encrypter = FCLEncryptionHelper.getInstance();
			// Loops until input ends or option 4 is chosen, and any other choice just reprints the
			// menu. An exception, such as a bad value to decrypt, leaves the loop through the
			// catch.
			while (input != null) {
				if ("1".equalsIgnoreCase(input)) {
					System.out.println("Please enter key:");
					input = reader.readLine();
					byte[] key = input.getBytes("UTF-8");
					MessageDigest sha = MessageDigest.getInstance("SHA-1");
					key = sha.digest(key);
					key = Arrays.copyOf(key, 16);
					// Writes the field directly, so later encrypt and decrypt choices use the new
					// key.
					encrypter.secretKeySpec = new SecretKeySpec(key, "AES");
				} else if ("2".equalsIgnoreCase(input)) {
					System.out.println("Please enter value to encrypt:");
					input = reader.readLine();
					System.out.println("The encrypted value is:" + encrypter.encrypt(input));
				} else if ("3".equalsIgnoreCase(input)) {
					System.out.println("Please enter value to decrypt:");
					input = reader.readLine();
					System.out.println("The decrypted value is:" + encrypter.decrypt(input));
				} else if ("4".equalsIgnoreCase(input)) {
					break;
				}
				
				System.out.println("Please select the function to execute:");
				System.out.println("1. Set secret key");
				System.out.println("2. Encrypt value");
				System.out.println("3. Decrypt value");
				System.out.println("4. Quit");
								
				input = reader.readLine();
				
			}
		} catch (Exception ex) {
			System.out.println("Problem trying to read input");
			ex.printStackTrace();
		}
	}

	public void setSecretKey(String secret) {
		MessageDigest sha = null;
		
		try {
			
			byte[] key = secret.getBytes("UTF-8");
			sha = MessageDigest.getInstance("SHA-1");
			key = sha.digest(key);
			key = Arrays.copyOf(key, 16);
			secretKeySpec = new SecretKeySpec(key, "AES");
						
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
