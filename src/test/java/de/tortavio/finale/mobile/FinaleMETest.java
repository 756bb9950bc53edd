/*
 * Drives the one running MIDlet through the static helpers of Phone, which press commands and read
 * or fill items by their labels, and then checks the screens, the Config values and the record
 * stores behind them. The MIDlet, its record stores and Config are shared by every test in the
 * JVM, so a test sets up what it relies on itself, such as deleting the autosave store or
 * switching autosave on. One test puts Config back at its end. The screens are reached from the
 * first one through home, either directly or by way of newTournament or save.
 */
package de.tortavio.finale.mobile;

import static de.tortavio.finale.mobile.Phone.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import de.tortavio.finale.core.Config;

/**
 * The jobs of the MIDlet, run in MicroEmulator's headless host as a user does them.
 */
public class FinaleMETest {

	/**
	 * These are the start numbers of the three couples, which also serve as the labels of their
	 * mark fields on the dance form.
	 */
	private static final String[] COUPLES = { "10", "20", "30" };

	/**
	 * Each string holds the marks of one couple from adjudicators A, B and C, so couple 10 places
	 * first, 20 second and 30 third in every dance.
	 */
	private static final String[] MARKS = { "111", "222", "333" };

	@Test
	public void startCreatesConfigLaterRunsReadItAndOffersResumeOnlyWithAutosave() throws Exception {
		// The config store already exists because Phone starts the MIDlet first; record 1 holds
		// the autosave flag as one byte and record 2 holds the default slot name.
		assertTrue(stores().contains(FinaleME.CONFIG_RS));
		RecordStore config = RecordStore.openRecordStore(FinaleME.CONFIG_RS, false);
		// Overwriting both records and then calling startApp shows that each start reads Config
		// back from the store, not only the first.
		config.setRecord(1, new byte[] { 0 }, 0, 1);
		config.setRecord(2, new byte[] { 4, 2, 0, 0 }, 0, 4);
		config.closeRecordStore();
		midlet.startApp();
		assertFalse(Config.isAutoSaveOn());
		assertArrayEquals(new byte[] { 4, 2, 0, 0 }, Config.getDefaultSlotName());

		// With the store gone, startApp has to create it again from the values held in Config, so
		// autosave on comes back as byte 1 in record 1.
		RecordStore.deleteRecordStore(FinaleME.CONFIG_RS);
		Config.setAutoSave(true);
		Config.setDefaultSlotName(new byte[] { 5, 1, 0, 0 });
		// With no autosaved tournament left, the first screen must not offer to resume one.
		midlet.deleteTournament(FinaleME.AUTOSAVE_RS);
		midlet.startApp();
		assertArrayEquals(new byte[] { 1 }, record(FinaleME.CONFIG_RS, 1));
		assertArrayEquals(new byte[] { 5, 1, 0, 0 }, record(FinaleME.CONFIG_RS, 2));
		home();
		assertFalse(has("Letztes fortsetzen"));
		newTournament(1, 3, COUPLES, MARKS);
		// the platform calls startApp again when the paused MIDlet resumes
		midlet.pauseApp();
		midlet.startApp();
		// The fixed pause lets the screen shown after resuming become current before it is read
		// without waitFor; the MIDlet returns to the dance form, not to the first screen.
		Thread.sleep(500);
		assertEquals("Wertungen 1. Tanz", current().getTitle());
		home();
		assertTrue(has("Letztes fortsetzen"));
	}

	@Test
	public void newTournamentSortsTheCouplesAndIsAutosaved() {
		// Removing the autosave store first means the store found at the end can only come from
		// starting this tournament.
		midlet.deleteTournament(FinaleME.AUTOSAVE_RS);
		newTournament(2, 3, new String[] { "30", "7", "20" }, new String[0]);
		Form dance = waitFor("Wertungen 1. Tanz");
		// Items 0 to 2 come before the couples' fields, and 30, 7, 20 show up as 7, 20, 30, in
		// numeric order rather than text order.
		assertEquals("7", dance.get(3).getLabel());
		assertEquals("20", dance.get(4).getLabel());
		assertEquals("30", dance.get(5).getLabel());
		assertTrue(stores().contains(FinaleME.AUTOSAVE_RS));
	}

	@Test
	public void calculateShowsErrorsThenPlacesAndSum() {
		// The third couple gets no marks, which is reported as mark 0 from each of the three
		// adjudicators, one line per adjudicator.
		newTournament(1, 3, COUPLES, new String[] { "111", "222", "" });
		press("Ausrechnen");
		assertEquals("Der Richter A hat bei Paar 30 die ungültige Wertung 0 gezogen.\n"
				+ "Der Richter B hat bei Paar 30 die ungültige Wertung 0 gezogen.\n"
				+ "Der Richter C hat bei Paar 30 die ungültige Wertung 0 gezogen.\n", text("Fehler:"));
		fill("30", "333");
		press("Ausrechnen");
		// With a single dance, each couple's sum equals its place.
		assertEquals("Paar 10: 1 , Σ 1 \nPaar 20: 2 , Σ 2 \nPaar 30: 3 , Σ 3 \n", text("Ergebnis:"));
	}

	@Test
	public void nextOnlyAfterAGoodCalculationAndEntriesStay() {
		// "33" is one mark short, so "Weiter" shows the errors instead of moving on to the second
		// dance.
		newTournament(2, 3, COUPLES, new String[] { "111", "222", "33" });
		press("Weiter");
		assertNotNull(text("Fehler:"));
		fill("30", "333");
		press("Weiter");
		waitFor("Wertungen 2. Tanz");
		press("Zurück");
		waitFor("Wertungen 1. Tanz");
		// Going back to the first dance keeps the marks entered before.
		assertEquals("333", text("30"));
	}

	@Test
	public void finalResultShowsPlaceAndTotalPerCouple() {
		newTournament(2, 3, COUPLES, MARKS);
		press("Weiter");
		waitFor("Wertungen 2. Tanz");
		enter(COUPLES, MARKS);
		press("Endergebnis");
		waitFor("Turnierergebnis");
		// Each couple has the same place in both dances, so the totals are 1+1, 2+2 and 3+3.
		assertEquals("Paar 10 : Platz 1 , Σ 2 \nPaar 20 : Platz 2 , Σ 4 \nPaar 30 : Platz 3 , Σ 6 \n", text(""));
	}

	@Test
	public void tournamentDataIsStoredAndAutosaved() throws Exception {
		// With autosave on, taking over the data writes them to the autosave store, where record 4
		// holds the event.
		Config.setAutoSave(true);
		newTournament(1, 3, COUPLES, MARKS);
		press("Turnierdaten...");
		waitFor("Turniereigenschaften");
		Calendar today = Calendar.getInstance();
		// The date field starts with today's date as DD.MM.YYYY.
		assertEquals(String.format("%02d.%02d.%d", today.get(Calendar.DATE), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.YEAR)), text("Datum: "));
		fill("Ort: ", "Bonn");
		fill("Veranstaltung: ", "Stadtmeisterschaft");
		press("Daten übernehmen");
		assertEquals("Bonn", midlet.getTournament().getLocation());
		assertEquals("Stadtmeisterschaft", new String(record(FinaleME.AUTOSAVE_RS, 4)));
	}

	@Test
	public void saveAsProposesTheConfiguredNameAndStoresUnderIt() {
		// With the name parts set to 5, 1, 0, 0, the proposed name is the date and then the
		// location. A date typed in another form is used as written, while 05.03.2026 becomes
		// 2026-03-05.
		Config.setDefaultSlotName(new byte[] { 5, 1, 0, 0 });
		newTournament(1, 3, COUPLES, MARKS);
		press("Turnierdaten...");
		waitFor("Turniereigenschaften");
		fill("Ort: ", "Köln");
		fill("Datum: ", "März 2026");
		press("Speichern als...");
		waitFor("Turnier speichern");
		assertEquals("März 2026 Köln", text("Bezeichnung (max. 32 Zeichen):"));
		// Cancelling goes back to the dance form, not to the properties screen.
		press("Abbrechen");
		waitFor("Wertungen 1. Tanz");
		press("Turnierdaten...");
		waitFor("Turniereigenschaften");
		fill("Datum: ", "05.03.2026");
		press("Speichern als...");
		waitFor("Turnier speichern");
		assertEquals("2026-03-05 Köln", text("Bezeichnung (max. 32 Zeichen):"));
		press("Speichern");
		assertEquals("Das Turnier wurde gespeichert.", text(""));
		assertTrue(stores().contains("2026-03-05 Köln"));
	}

	@Test
	public void resumeShowsTheAutosavedTournament() {
		Config.setAutoSave(true);
		newTournament(1, 3, COUPLES, MARKS);
		// Resuming after this shows couple 30's marks again, read from the autosaved tournament.
		press("Ausrechnen");
		home();
		press("Letztes fortsetzen");
		waitFor("Wertungen 1. Tanz");
		assertEquals("333", text("30"));
	}

	@Test
	public void loadListsStoredTournamentsAndShowsTheChosenOne() {
		save("Geladen", new String[] { "123", "231", "312" });
		home();
		press("Turnier laden...");
		waitFor("Turnier laden");
		// The config and autosave stores are never offered as tournaments to load.
		assertFalse(options().contains(FinaleME.CONFIG_RS));
		assertFalse(options().contains(FinaleME.AUTOSAVE_RS));
		choose("Bitte auswählen", "Geladen");
		press("Laden");
		waitFor("Wertungen 1. Tanz");
		assertEquals("231", text("20"));
	}

	@Test
	public void deleteRemovesTheChosenStore() {
		save("Weg", MARKS);
		home();
		press("Turnier löschen...");
		waitFor("Turnier löschen");
		choose("Bitte auswählen", "Weg");
		press("Löschen");
		assertFalse(options().contains("Weg"));
		assertFalse(stores().contains("Weg"));
	}

	@Test
	public void configurationIsSavedAndAutosaveOffDeletesTheAutosave() throws Exception {
		newTournament(1, 3, COUPLES, MARKS);
		home();
		press("Konfiguration...");
		waitFor("Konfiguration");
		choose("1. Element", "Bezeichnung");
		choose("2. Element", "Datum");
		((ChoiceGroup) item("Autosave")).setSelectedIndex(0, false);
		press("Speichern");
		assertEquals("Die Einstellungen wurden gespeichert.", text(""));
		// The two chosen name parts are stored in record 2 in the order they were chosen.
		assertArrayEquals(new byte[] { 3, 4, 0, 0 }, record(FinaleME.CONFIG_RS, 2));
		assertArrayEquals(new byte[] { 0 }, record(FinaleME.CONFIG_RS, 1));
		assertFalse(stores().contains(FinaleME.AUTOSAVE_RS));
		// This puts back the settings the other tests start from, since they share the MIDlet and
		// its stores.
		Config.setAutoSave(true);
		Config.setDefaultSlotName(new byte[] { 5, 1, 0, 0 });
		midlet.saveConfig();
	}

	@Test
	public void infoShowsTheVersion() {
		home();
		press("Über...");
		waitFor("Über Finale ME");
		assertEquals("0.52.3", text("Version"));
		press("Zurück");
		waitFor("Neues Turnier");
	}

	/** Stores a one-dance tournament with these marks under that name, through "Speichern als...". */
	private static void save(String name, String[] marks) {
		newTournament(1, 3, COUPLES, marks);
		// The marks are calculated before the tournament is saved.
		press("Ausrechnen");
		press("Turnierdaten...");
		waitFor("Turniereigenschaften");
		press("Speichern als...");
		waitFor("Turnier speichern");
		fill("Bezeichnung (max. 32 Zeichen):", name);
		press("Speichern");
	}

	/**
	 * Lists every entry of the "Bitte auswählen" choice on the current screen.
	 */
	private static List options() {
		ChoiceGroup group = (ChoiceGroup) item("Bitte auswählen");
		List options = new ArrayList();
		for (int i = 0; i < group.size(); i++)
			options.add(group.getString(i));
		return options;
	}
}
