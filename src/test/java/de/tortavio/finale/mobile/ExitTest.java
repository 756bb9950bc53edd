package de.tortavio.finale.mobile;

import static de.tortavio.finale.mobile.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * "Ende" destroys the MIDlet; it runs in a JVM of its own, since MicroEmulator's launcher takes
 * over afterwards.
 */
public class ExitTest {

	@Test
	public void exitDestroysTheMidlet() {
		home();
		press("Ende");
		// Once it is destroyed, the bridge no longer reports this MIDlet as the current one.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
