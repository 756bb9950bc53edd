package de.tortavio.finale.mobile;

import de.tortavio.finale.core.Config;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

/**
 * Shows current config, allows user to change stuff.
 *
 */
public class ConfigForm extends Form implements CommandListener {
	/** Handle to parent MIDlet object for calling global functions */
	private FinaleME parent;

	/** Back button */
	private Command cmdBack;
	
	/** Save Settings button */
	private Command cmdSave;
	
	/**
	 * List of what should be displayed when saving a tournament. 
	 */
	private ChoiceGroup[] defaultSlotName;
	
	/** can manually set autosave on or off */
	private ChoiceGroup autoSave;
	
	/**
	 * constructor, saves references, constructs form. 
	 * 
	 * @param title
	 * @param parent
	 */
	public ConfigForm (String title, FinaleME parent) {
		super(title);
		this.parent = parent;
		initializeCommands();
		initializeForm();
	}

	/**
	 * defines and sets commands for this form
	 */
	private void initializeCommands() {
		cmdBack = new Command("Zurück", Command.BACK, 1);
		cmdSave = new Command("Speichern", Command.SCREEN, 1);
	}

	/**
	 * adds items to the form
	 */
	private void initializeForm() {
		// placeholders for the saving result shown later
		append(new StringItem("", ""));
		append(new Spacer(0,0));
		append(new StringItem("Elemente des Namensvorschlags beim Speichern",""));
		// one choicegroup per element of defaultslotname
		byte[] slotName = Config.getDefaultSlotName();
		String[] elements = {"nichts","Ort", "Veranstaltung", "Bezeichnung", "Datum", "Datum (ISO)"};
		defaultSlotName = new ChoiceGroup[slotName.length];
		for (int i = 0; i < slotName.length; i++) {
			// The number of popups follows the stored slot name, one per byte; initConfig creates
			// four.
			defaultSlotName[i] = new ChoiceGroup(new StringBuffer().append(i+1).append(". Element").toString(), ChoiceGroup.POPUP, elements, null);
			// Each stored byte is used as an index into elements, so it must lie between 0 and 5.
			defaultSlotName[i].setSelectedIndex(slotName[i], true);
			append(defaultSlotName[i]);
		}
		append(new Spacer((int) (getWidth()*0.9),5));		
		// autoSave choice
		elements = new String[1];
		elements[0] = " an";
		autoSave = new ChoiceGroup ("Autosave", ChoiceGroup.MULTIPLE, elements, null);
		autoSave.setSelectedIndex(0, Config.isAutoSaveOn());
		append(autoSave);
		
		// add commands and IOListener
		addCommand(cmdBack);
		addCommand(cmdSave);
		setCommandListener(this);
	}

	/**
	 * writes this form's state to config (static class)
	 */
	private void storeConfig() {
		// defaultSlotName
		byte[] dsn = new byte[defaultSlotName.length];
		for (int i = 0; i < dsn.length; i++) {
			// The selected index becomes the stored byte for that position.
			dsn[i] = (byte) defaultSlotName[i].getSelectedIndex();
		}
		Config.setDefaultSlotName(dsn);
		
		// autoSave
		boolean[] as = new boolean[1];
		autoSave.getSelectedFlags(as);
		Config.setAutoSave(as[0]);
		// Turning autosave off also deletes the existing autosave store.
		if (!as[0])
			parent.deleteTournament(FinaleME.AUTOSAVE_RS);
	}
	
	/**
	 * if Zurück is hit, immediately switch to main screen. 
	 * if speichern is hit, store settings and show the saving result to the user on this form.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == cmdBack) { // go to main screen.
			parent.showScreen(FinaleME.NEWTOURNAMENT);
		} else if (c == cmdSave) {
			// copy settings to internal data structures
			storeConfig();
			StringItem si;
			// store config data to RMS
			if (parent.saveConfig())
				si = new StringItem ("","Die Einstellungen wurden gespeichert.");
			else
				si = new StringItem ("","Die Einstellungen konnten nicht gespeichert werden.");
			// stay here, but show that anything happened
			if (this.get(this.size()-1) != autoSave)
				this.delete(this.size()-1);
			// Overwrites the placeholder created in initializeForm.
			this.set(0, si);
			this.set(1, new Spacer ((int)(getWidth()*0.9),5));

		}
	}

}
