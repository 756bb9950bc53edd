package de.tortavio.finale.mobile;

import de.tortavio.finale.core.Config;
import de.tortavio.finale.core.Tournament;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Screen;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Main MIDlet class controlling all other classes of application 
 *
 */
public class FinaleME extends MIDlet {
	/** version number (major, minor, bugfix) */
	private static final String version = "0.52.3";
	/**
	 * constants for selecting a particular screen.
	 */
	protected static final int NEWTOURNAMENT	= 0;
	/**
	 * Indexes 1 to 10 are reserved for the dance input screens, so the other screens start at 11.
	 */
	protected static final int TOURNAMENT	= NEWTOURNAMENT + 11;
	protected static final int TOURNAMENTDATA = NEWTOURNAMENT + 12;
	protected static final int SAVETOURNAMENT = NEWTOURNAMENT + 13;
	protected static final int LOADTOURNAMENT = NEWTOURNAMENT + 14;
	protected static final int DELTOURNAMENT  = NEWTOURNAMENT + 15;
	protected static final int CONFIG = NEWTOURNAMENT + 16;
	protected static final int INFO = NEWTOURNAMENT + 17 ;
	
	/** slotname for RMS where config is stored */
	protected static final String CONFIG_RS = "Config";
	/** slotname for RMS where autosave series is stored */
	protected static final String AUTOSAVE_RS = "AutoSavedTournament";
	
	/** array of Screen objects used in application */
	private Screen[] screens;
	
	/** handle to display object belonging to this MIDlet */ 
	private final Display display;

	/** keep track of which screen is being edited. */
	private int dancePage;

	/** the tournament that the user is working on. */
	private Tournament tournament;

	/**
	 * standard constructor for MIDlet object, gets display object
	 */
	public FinaleME() {
		display = Display.getDisplay(this);
	}

	/**
	 * Standard controlling method for MIDlet.
	 * Loads config data from RMS and, on the first start, switches to first screen to let user
	 * create a tournament. When the MIDlet resumes from a pause, the current screen stays.
	 */
	public void startApp() {
		loadConfig();
		if (null == screens)
			showScreen(NEWTOURNAMENT);
	}

	/**
	 * loads configuration data from RMS or initializes it.
	 */
	private void loadConfig() {
		/* test whether there is a configuration slot. */
		try {
			// Opened only to check that the store exists; a missing store raises the exception
			// that triggers the defaults.
			RecordStore rs = RecordStore.openRecordStore(CONFIG_RS, false);
			rs.closeRecordStore();
		} catch (RecordStoreNotFoundException rse) {
			// this is the first time this program is run, probably. default is without autosave.
			initConfig();
			saveConfig();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		try {
			RecordStore rs = RecordStore.openRecordStore(CONFIG_RS, false);
			// Record 1 is the autosave flag and record 2 the default slot name; record IDs start
			// at 1.
			if (1 == rs.getRecord(1)[0]) {
				Config.setAutoSave(true);
			} else {
				Config.setAutoSave(false);
			}
			Config.setDefaultSlotName(rs.getRecord(2));
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	/**
	 * sets up default config.
	 */
	private void initConfig() {
		RecordStore writeRS;
		try {
			writeRS = RecordStore.openRecordStore(CONFIG_RS, true);
			// The record order sets the record IDs 1 and 2 that loadConfig and saveConfig rely on.
			writeRS.addRecord(new byte[1],0,1); // autoSave yes or no
			writeRS.addRecord(new byte[4],0,4); // default slot name
			writeRS.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	/**
	 * save the current config to RMS.
	 * @return true if everything went ok, false if not.
	 */
	protected boolean saveConfig() {
		boolean ok = true;
		try {
			RecordStore rs = RecordStore.openRecordStore(CONFIG_RS, false);
			byte[] asConfig = new byte[1];
			asConfig[0] = 1;
			if (!Config.isAutoSaveOn())
				asConfig[0] = 0;
			rs.setRecord(1,asConfig,0,asConfig.length);
			// Exactly four bytes are written, matching the record created in initConfig.
			rs.setRecord(2,Config.getDefaultSlotName(),0,4);
			rs.closeRecordStore();
		} catch (Exception e) {
			ok = false;
			System.out.println(e.toString());
		}
		return ok;
	}

	/**
	 * Standard method called when the MIDlet is paused. does nothing.
	 */
	public void pauseApp() {
	}

	/**
	 * Standard cleanup method called upon shutdown of this MIDlet. does nothing ;-)
	 */
	public void destroyApp(boolean unconditional) {
	}

	/**
	 * display the indicated screen and set screens[which] accordingly.
	 * @param which which screen to set current
	 */
	protected void showScreen (int which) {
		if (NEWTOURNAMENT == which) {
			// discard all screens of the previous tournament.
			screens = new Screen[18];
			System.gc();

			dancePage = which;
			screens[NEWTOURNAMENT] = new NewTournamentForm("Neues Turnier", this);
		} else if (which <= 10) { // this assumes that there are not more than 10 dances in one tournament
			dancePage = which;
			if (null == screens[which])
				screens[which] = new InputDanceForm(new StringBuffer().append("Wertungen ").append(which).append(". Tanz").toString(), which, this);
		} else if (TOURNAMENT == which) {
			dancePage = which;
			// The result form is rebuilt every time so it shows the current calculation.
			screens[which] = new TournamentResultForm("Turnierergebnis", this);
		} else if (TOURNAMENTDATA == which) {
			if (null == screens[TOURNAMENTDATA])
				screens[TOURNAMENTDATA] = new TournamentDataForm("Turniereigenschaften", this);
		} else if (SAVETOURNAMENT == which) {
			screens[SAVETOURNAMENT] = new SaveTournamentForm("Turnier speichern", this);
		} else if (LOADTOURNAMENT == which) {
			if (null == screens[LOADTOURNAMENT])
				screens[LOADTOURNAMENT] = new LoadTournamentForm("Turnier laden", this);
		} else if (DELTOURNAMENT == which) {
			if (null == screens[DELTOURNAMENT])
				screens[DELTOURNAMENT] = new DeleteTournamentForm("Turnier löschen", this);
		} else if (CONFIG == which) {
			if (null == screens[CONFIG])
				screens[CONFIG] = new ConfigForm("Konfiguration", this);
		} else if (INFO == which) {
			if (null == screens[INFO])
				screens[INFO] = new InfoForm("Über Finale ME", this);
		}
		display.setCurrent(screens[which]);
	}

	/**
	 * called from New Tournament form when next is hit, to initiate new tournament
	 */
	protected void createNewTournament() {
		/* create a new tournament, based on content of first form */
		NewTournamentForm dataForm = (NewTournamentForm) screens[NEWTOURNAMENT]; 
		tournament = new Tournament(
				dataForm.getNumberOfDances(),
				dataForm.getNumberOfAdjudicators(),
				dataForm.getCouples() ); 
		// Skipped when autosave is off, since saveTournament then returns false.
		saveTournament(AUTOSAVE_RS); // stash away before something goes wrong.
		// fill existing screens with data
		showScreen(NEWTOURNAMENT+1);
	}

	/**
	 * load a previously stored tournament and show its first dance.
	 * 
	 * @param slotName previously stored slot to load
	 */
	protected void loadTournament(String slotName) {
		RecordStore readRS = null;
		byte[][] dta = null;
		try {
			/* open record store and read all the stuff */
			readRS = RecordStore.openRecordStore(slotName, false);
			// Record IDs run from 1 with no gaps, because each save deletes the store and writes a
			// fresh one.
			dta = new byte[readRS.getNextRecordID()-1][];
			for (int i = 0; i < dta.length; i++) {
				dta[i] = readRS.getRecord(i+1);
			}
			readRS.closeRecordStore();
			tournament = new Tournament(dta);
			// The autosave store is not kept as the slot name, so a later save does not go back to
			// it by default.
			if (0 != slotName.compareTo(AUTOSAVE_RS))
				tournament.setSlotName(slotName);
			// fill existing screens with data
			showScreen(NEWTOURNAMENT+1);
		} catch (Exception e) {
			System.out.println("Fehler beim Laden des Turniers");
			e.printStackTrace();
		}
	}

	/**
	 * stores a tournament to RMS
	 * @param slotName name of slot to be used to identify this tournament
	 * @return true if and only if successful
	 */
	protected boolean saveTournament(String slotName) {
		RecordStore writeRS = null;
		byte[][] dta = null;
		boolean ok = true;
		if (0 == slotName.compareTo(AUTOSAVE_RS) && !Config.isAutoSaveOn())
			return false;
	
		try {
			// Deleting first lets record IDs restart at 1; a missing store is expected and
			// ignored.
			RecordStore.deleteRecordStore(slotName);
		} catch (Exception e) {
			// nothing happens.
		}
		try {
			/* open record store and write all the stuff */
			writeRS = RecordStore.openRecordStore(slotName, true);
			dta = tournament.toByteArray();
			for (int i = 0; i < dta.length; i++) {
				writeRS.addRecord(dta[i],0,dta[i].length);
			}
			writeRS.closeRecordStore();
		} catch (Exception e) {
			ok = false;
			// An open store cannot be deleted by the next save.
			try {
				writeRS.closeRecordStore();
			} catch (Exception e2) {
				// not open.
			}
			System.out.println("Fehler beim Schreiben des Turniers");
			System.out.println(e.toString());
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * delete a dataset from RMS.
	 * @param slotName name of record store
	 */
	protected void deleteTournament(String slotName) {
		try {
			RecordStore.deleteRecordStore(slotName);
		} catch (Exception e) {
			// nothing happens.
		}
	}

	/**
	 * called from Tournament Data Form to copy stuff from form to data structure
	 */
	protected void storeTournamentData() {
		TournamentDataForm dataForm = (TournamentDataForm) screens[TOURNAMENTDATA]; 
		tournament.setLocation(dataForm.getLocation());
		tournament.setEvent(dataForm.getEvent());
		tournament.setName(dataForm.getName());
		tournament.setDate(dataForm.getDate());
		saveTournament(AUTOSAVE_RS);
	}
	
	/**
	 * get the number of the dance form just being displayed.
	 * @return number of dance page
	 */
	protected int getDancePage() {
		return dancePage;
	}

	/**
	 * get the tournament object that is held in this MIDlet class.
	 * @return tournament object
	 */
	protected Tournament getTournament() {
		return tournament;
	}

	/**
	 * return version number
	 * @return version of the application running
	 */
	protected String getVersion() {
		return version;
	}

}
