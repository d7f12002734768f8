/*
 * Tests the encryption helper through its console menu and through its shared instance. runMenu
 * feeds scripted input to main by swapping System.in and System.out, then returns what main
 * printed. Because getInstance returns one shared object whose key persists, each test first
 * restores the default key.
 */
package com.evlevio.ibm.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

public class FCLEncryptionHelperTest {

	/**
	 * Expected cipher text of hello under the default key, so encryption must give the same output
	 * each time for the same key and input.
	 */
	private static final String DEFAULT_HELLO = "K/pOmTfVFUG1jJsNjyQEcw==";
	/**
	 * Expected cipher text of hello after setSecretKey("k"); decrypting it under the default key
	 * is what makes menuEndsOnBadCipherText fail.
	 */
	private static final String K_HELLO = "QATVgprYjoGDgMauhegk+g==";
	private static final String MENU = "Please select the function to execute:\n1. Set secret key\n"
			+ "2. Encrypt value\n3. Decrypt value\n4. Quit\n";

	@Before
	public void resetSharedKey() {
		// Without this reset, a key set by one test would carry over into the next, since all
		// tests use the same helper.
		FCLEncryptionHelper.getInstance().setSecretKey(FCLSecurityConstants.secretKey);
	}

	private static String runMenu(String input) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
			System.setOut(new PrintStream(buffer, true, "UTF-8"));
			FCLEncryptionHelper.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		// Platform line separators become \n so the expected strings match on any system.
		return buffer.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	@Test
	public void startPrintsMenuAndReadsChoice() throws Exception {
		assertEquals(MENU, runMenu(""));
	}

	@Test
	public void quitEndsRunAndOtherChoiceReprintsMenu() throws Exception {
		// Choice 9 reprints the menu and choice 4 stops main, so the trailing 2 and hello are
		// never read and no encrypt prompt appears.
		assertEquals(MENU + MENU, runMenu("9\n4\n2\nhello\n"));
	}

	@Test
	public void menuEncryptsAndDecryptsUnderDefaultKey() throws Exception {
		assertEquals(MENU + "Please enter value to encrypt:\nThe encrypted value is:" + DEFAULT_HELLO + "\n" + MENU
				+ "Please enter value to decrypt:\nThe decrypted value is:hello\n" + MENU,
				runMenu("2\nhello\n3\n" + DEFAULT_HELLO + "\n4\n"));
	}

	@Test
	public void menuKeyIsUsedByLaterChoices() throws Exception {
		String output = runMenu("1\nk\n2\nhello\n3\n" + K_HELLO + "\n4\n");
		assertTrue(output.contains("The encrypted value is:" + K_HELLO + "\n"));
		assertTrue(output.contains("The decrypted value is:hello\n"));
	}

	@Test
	public void menuEndsOnBadCipherText() throws Exception {
		// A failed decrypt prints the error and ends the run, so the 2 and hello after it produce
		// no further output.
		assertTrue(runMenu("3\n" + K_HELLO + "\n2\nhello\n")
				.endsWith("Please enter value to decrypt:\nProblem trying to read input\n"));
	}

	@Test
	public void sharedHelperWorksUnderDefaultKey() throws Exception {
		FCLEncryptionHelper helper = FCLEncryptionHelper.getInstance();
		assertSame(helper, FCLEncryptionHelper.getInstance());
		assertEquals(DEFAULT_HELLO, helper.encrypt("hello"));
		assertEquals("hello", helper.decrypt(DEFAULT_HELLO));
	}

	@Test
	public void setSecretKeySwitchesKey() throws Exception {
		FCLEncryptionHelper helper = FCLEncryptionHelper.getInstance();
		helper.setSecretKey("k");
		assertEquals(K_HELLO, helper.encrypt("hello"));
		assertEquals("hello", helper.decrypt(K_HELLO));
	}

	@Test(expected = Exception.class)
	public void decryptRejectsTextThatIsNoCipherText() throws Exception {
		FCLEncryptionHelper.getInstance().decrypt("not a cipher text");
	}
}
