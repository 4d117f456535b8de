/*
 * Redirects standard output while tests11.main runs and checks the trimmed printed text.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

/** The greeting program prints its one line. */
public class Tests11Test {
	@Test
	public void printsGreeting() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			tests11.main(new String[0]);
		} finally {
			// Restored in finally so a throwing main cannot leave System.out redirected for later
			// tests.
			System.setOut(old);
		}
		assertEquals("Hallo Welt!", buf.toString().trim());
	}
}
