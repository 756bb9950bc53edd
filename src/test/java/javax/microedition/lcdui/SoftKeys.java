package javax.microedition.lcdui;

import java.util.Vector;

/**
 * Test helper: reaches the package-private command list of a screen and presses a command by its
 * label, as MicroEmulator's soft-key menu does.
 */
public final class SoftKeys {

	private SoftKeys() {
	}

	/** @return the command of that label on the screen, or null. */
	public static Command find(Displayable screen, String label) {
		// Commands are searched in the order they were added, and the first match wins.
		Vector commands = screen.getCommands();
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			if (label.equals(command.getLabel()))
				return command;
		}
		return null;
	}

	/** Presses the command of that label on the screen. */
	public static void press(Displayable screen, String label) {
		Command command = find(screen, label);
		if (null == command)
			throw new AssertionError("no command \"" + label + "\" on " + screen.getTitle());
		// The listener runs directly on the test thread, but the screens it sets still appear
		// later.
		screen.getCommandListener().commandAction(command, screen);
	}
}
