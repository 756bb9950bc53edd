package de.tortavio.finale.mobile;

import de.tortavio.finale.core.Config;
import de.tortavio.finale.core.Tournament;
import de.tortavio.utils.StringTable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * This is a multi-functional form which allows the user to take actions when
 * the tournament data have been fully input.
 */
public class TournamentResultForm extends Form implements CommandListener {

	private FinaleME parent;
	private Tournament tournament;
	/**
	 * Back to the previous screen
	 */
	private Command cmdBack;
	/**
	 * Save the results
	 */
	private Command cmdSave;
	/**
	 * Start a new tournament
	 */
	private Command cmdNew;
	/**
	 * Show the tournament data
	 */
	private Command cmdData;
	/**
	 * Exit the application
	 */
	private Command cmdExit;
	
	public TournamentResultForm(String title, FinaleME parent) {
		super(title);
		this.parent = parent;
		this.tournament = parent.getTournament();
		initializeCommands();
		initializeForm();
	}

	/**
	 * Set up commands
	 */
	private void initializeCommands() {
		cmdBack = new Command("Zurück", Command.BACK, 1);
		cmdSave = new Command("Speichern als...", Command.SCREEN, 2);
		cmdNew = new Command("Neu...", Command.SCREEN, 1);
		cmdData = new Command("Turnierdaten...", Command.SCREEN, 2);
		cmdExit = new Command("Ende", Command.SCREEN, 3);
	}
	
	/**
	 * Calculate the results and list number, place and sum of each couple.
	 */
	private void initializeForm() {
		// Results must be calculated before the place and sum strings are read for each couple
		// below.
		tournament.calculate();
		// One row per couple; every row has the same six columns, as StringTable expects.
		String[][] rows = new String[Config.getNumberOfCouples()][];
		for (int i=0; i<Config.getNumberOfCouples(); i++) {
			rows[i] = new String[] { "Paar", String.valueOf(tournament.getCouple(i).getNumber()), 
			                            ": Platz", tournament.getPlaceString(i),
			                            ", \u03A3", tournament.getSumString(i)};
		}
		// An explicit newline is passed so each couple lands on its own line regardless of the
		// platform's line separator.
		StringItem results = new StringItem("", new StringTable(rows, "\n").toString());
		this.append(results);
		this.addCommand(cmdBack);
		this.addCommand(cmdSave);
		this.addCommand(cmdNew);
		this.addCommand(cmdData);
		this.addCommand(cmdExit);
		this.setCommandListener(this);
	}
	
	public void commandAction(Command c, Displayable d) {
		if (c == cmdBack) {
			// Going back returns to the screen whose index equals the number of dances.
			parent.showScreen(Config.getNumberOfDances());
		} else if (c == cmdSave) {
			parent.showScreen(FinaleME.SAVETOURNAMENT);
		} else if (c == cmdNew) {
			parent.showScreen(FinaleME.NEWTOURNAMENT);
		} else if (c == cmdData) {
			parent.showScreen(FinaleME.TOURNAMENTDATA);
		} else if (c == cmdExit) {
			// The parent is asked to clean up before it tells the platform it has ended.
			parent.destroyApp(false);
			parent.notifyDestroyed();
		}
	}

}
