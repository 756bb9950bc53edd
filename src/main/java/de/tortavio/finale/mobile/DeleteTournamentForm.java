package de.tortavio.finale.mobile;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

/**
 * class displaying a list of all stored tournaments (datasets in RMS) and a means to delete them
 */
public class DeleteTournamentForm extends Form implements CommandListener {
	/** Handle to parent MIDlet object for calling global functions */
	private FinaleME parent;

	/** Back button */
	private Command cmdBack;
	
	/** delete button */
	private Command cmdDelete;
	
	/** object for choosing records */
	private ChoiceGroup slotGroup;

	/**
	 * Constructor, saves reference to parent MIDlet class
	 * @param title title for this form
	 * @param parent handle to parent MIDlet class for calling global functions
	 */
	public DeleteTournamentForm (String title, FinaleME parent) {
		super(title);
		this.parent = parent;
		initializeCommands();
		initializeForm();
	}

	/**
	 * defines and sets commands for this form
	 */
	private void initializeCommands() {
		// create commands
		cmdBack = new Command("Zurück", Command.BACK, 1);
		cmdDelete = new Command("Löschen", Command.SCREEN, 1);
	}
	
	/**
	 * Fill scrolling list with all datasets 
	 */
	private void initializeForm() {
		// get list of existing record slots into choicegroup
		int ci = appendSlotPopup();
		// set commands
		addCommand(cmdBack);
		// Delete is offered only when there is at least one store that may be deleted.
		if (0 < ci)
			addCommand(cmdDelete);
		setCommandListener (this);		
	}

	/**
	 * appends a choice group listing all deletable record stores.
	 * @return number of listed record stores
	 */
	private int appendSlotPopup() {
		// The list includes every store this MIDlet suite owns, including the config and autosave
		// stores filtered out below.
		String[] stores = RecordStore.listRecordStores();
		slotGroup = new ChoiceGroup("Bitte auswählen", ChoiceGroup.EXCLUSIVE,stores, null);
		// remove slots that must not be deleted
		for (int i = 0; i < slotGroup.size(); i++)
			if (0 == slotGroup.getString(i).compareTo(FinaleME.CONFIG_RS) ||
				0 == slotGroup.getString(i).compareTo(FinaleME.AUTOSAVE_RS)) {
				slotGroup.delete(i);
				// Step back after a delete so the item that moves into this index is still
				// checked.
				i--;
			}

		slotGroup.setFitPolicy(ChoiceGroup.TEXT_WRAP_ON);
		append(slotGroup);
		return slotGroup.size();
	}

	/**
	 * Handles input on this form, switching between screens.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == cmdBack) {
			parent.showScreen(FinaleME.NEWTOURNAMENT);
		} else if (c == cmdDelete) {
			parent.deleteTournament(slotGroup.getString(slotGroup.getSelectedIndex()));
			// The popup is the last item, so it is replaced to show the list after the deletion.
			delete(size()-1);
			if (0 == appendSlotPopup())
				removeCommand(cmdDelete);
		}
	}
}
