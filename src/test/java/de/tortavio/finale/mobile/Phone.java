/*
 * Starts the MIDlet when the class is first used and keeps it in midlet; every helper acts on the
 * display's current screen. Items and commands are found by their labels. Items are changed
 * directly, and commands are pressed through SoftKeys, which calls the screen's listener. Callers
 * therefore wait for a screen with waitFor before acting on it. The record store helpers open the
 * MIDlet's stores directly.
 */
package de.tortavio.finale.mobile;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.SoftKeys;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs FinaleME once per JVM in MicroEmulator's headless host and acts on its screens
 * as a user does.
 */
final class Phone {

	/**
	 * The static initializer runs start only once, so all tests in the JVM share one MIDlet.
	 */
	static final FinaleME midlet = start();

	private Phone() {
	}

	private static FinaleME start() {
		Headless.main(new String[] { "--usesystemclassloader", FinaleME.class.getName() });
		return (FinaleME) MIDletBridge.getCurrentMIDlet();
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits until the screen of that title is shown, since setCurrent takes effect later. */
	static Form waitFor(String title) {
		return waitFor(title, null);
	}

	/** Waits until a screen of that title other than the one given is shown. */
	static Form waitFor(String title, Displayable previous) {
		// 100 tries of 50 ms give about five seconds before failing with the title actually shown.
		for (int i = 0; i < 100; i++) {
			Displayable shown = current();
			// home passes the screen shown before it, so an earlier screen with the same title
			// does not count; only a different screen object ends the wait.
			if (null != shown && shown != previous && title.equals(shown.getTitle()))
				return (Form) shown;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("screen \"" + title + "\" not shown, but " + current().getTitle());
	}

	static Form home() {
		Displayable previous = current();
		midlet.showScreen(FinaleME.NEWTOURNAMENT);
		return waitFor("Neues Turnier", previous);
	}

	static boolean has(String command) {
		return null != SoftKeys.find(current(), command);
	}

	static void press(String command) {
		SoftKeys.press(current(), command);
	}

	static Item item(String label) {
		Form form = (Form) current();
		// The first item whose label matches is returned.
		for (int i = 0; i < form.size(); i++)
			if (label.equals(form.get(i).getLabel()))
				return form.get(i);
		throw new AssertionError("no item \"" + label + "\" on " + form.getTitle());
	}

	static void fill(String label, String text) {
		((TextField) item(label)).setString(text);
	}

	static String text(String label) {
		Item item = item(label);
		// Any item that is not a TextField is read as a StringItem, so other item types fail the
		// cast.
		return item instanceof TextField ? ((TextField) item).getString() : ((StringItem) item).getText();
	}

	static void choose(String label, String option) {
		ChoiceGroup group = (ChoiceGroup) item(label);
		// If no option matches, the selection stays as it was.
		for (int i = 0; i < group.size(); i++)
			if (option.equals(group.getString(i)))
				group.setSelectedIndex(i, true);
	}

	/** Starts a tournament from the first screen and fills in the marks of its first dance. */
	static void newTournament(int dances, int adjudicators, String[] couples, String[] marks) {
		home();
		choose("Anzahl der Tänze", String.valueOf(dances));
		choose("Anzahl der Wertungsrichter", String.valueOf(adjudicators));
		for (int i = 0; i < couples.length; i++)
			fill("Startnummer " + (i + 1) + ". Paar", couples[i]);
		press("Turnier starten");
		waitFor("Wertungen 1. Tanz");
		enter(couples, marks);
	}

	static void enter(String[] couples, String[] marks) {
		// There may be fewer marks than couples, in which case the remaining fields stay as they
		// are.
		for (int i = 0; i < marks.length; i++)
			fill(couples[i], marks[i]);
	}

	static byte[] record(String store, int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, false);
		try {
			// Record ids in a record store start at 1.
			return rs.getRecord(id);
		} finally {
			rs.closeRecordStore();
		}
	}

	static List stores() {
		String[] names = RecordStore.listRecordStores();
		// listRecordStores gives null when no store exists, so an empty list is returned in its
		// place.
		return null == names ? Arrays.asList(new String[0]) : Arrays.asList(names);
	}
}
