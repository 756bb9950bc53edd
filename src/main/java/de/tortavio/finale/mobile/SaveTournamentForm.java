package de.tortavio.finale.mobile;

import de.tortavio.finale.core.Config;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * A form to display save informations and status.
 * 
 */
public class SaveTournamentForm extends Form implements CommandListener {

  /** Pointer to the parent calling instance to execute showScreen(). */
  private FinaleME parent;

  /** The <code>Break</code> command. */
  private Command cmdBreak;

  /** The <code>Back</code> command. */
  private Command cmdBack;

  /** The <code>Save</code> command. */
  private Command cmdSave;

  /** The TextField holding the slot name. */
  private TextField slotName;

  /**
   * Constructor.
   * 
   * @param title
   * @param parent
   */
  public SaveTournamentForm(String title, FinaleME parent) {
    super(title);
    this.parent = parent;
    initializeCommands();
    initializeForm();
  }

  /**
   * Initializes all commands.
   */
  private void initializeCommands() {
    cmdBreak = new Command("Abbrechen", Command.BACK, 1);
    cmdBack = new Command("Zurück", Command.BACK, 1);
    cmdSave = new Command("Speichern", Command.SCREEN, 1);
  }

  /**
   * Forms' initializer.
   */
  private void initializeForm() {
    // Placeholder at index 0 for the save status message, which is set later with set(0, ...).
    append(new StringItem("", ""));

    String s = null;
    // An existing slot name is reused as the default. Only an unnamed tournament gets a generated
    // one.
    if (null == (s = parent.getTournament().getSlotName())) {
      // generate new default slot name
      s = generateDefaultName();
    }
    slotName = new TextField("Bezeichnung (max. 32 Zeichen):", s, 32,
        TextField.ANY);
    append(slotName);

    addCommand(cmdBreak);
    addCommand(cmdSave);
    setCommandListener(this);
  }

  /**
   * Generates a default slotName from the current tournament.
   * 
   * @return the generated slotName
   */
  private String generateDefaultName() {
    byte[] slotComponents;

    StringBuffer s = new StringBuffer();

    // Four component codes: 1 location, 2 event, 3 name, 4 date as typed, 5 date reordered. Other
    // codes add nothing.
    slotComponents = Config.getDefaultSlotName();
    for (int i = 0; i < 4; i++) {
      if (1 == slotComponents[i])
        s.append(parent.getTournament().getLocation() + " ");
      else if (2 == slotComponents[i])
        s.append(parent.getTournament().getEvent() + " ");
      else if (3 == slotComponents[i])
        s.append(parent.getTournament().getName() + " ");
      else if (4 == slotComponents[i])
        s.append(parent.getTournament().getDate() + " ");
      else if (5 == slotComponents[i]) {
        String dmy = parent.getTournament().getDate();
        // A date "D.M.Y" is split at its first two dots and written as "Y-M-D". A date without two
        // dots is written as typed.
        int ix1 = dmy.indexOf(".");
        int ix2 = dmy.indexOf(".", ix1 + 1);
        if (0 > ix2)
          s.append(dmy + " ");
        else
          s.append(dmy.substring(ix2 + 1, dmy.length()) + "-"
              + dmy.substring(ix1 + 1, ix2) + "-" + dmy.substring(0, ix1) + " ");
      }
    }
    // Removes the trailing space added after the last component.
    if (0 < s.length())
      s.deleteCharAt(s.length() - 1);

    // cut string if too long
    if (32 < s.length()) {
      // Longer names are cut to the field's 32 characters.
      return s.toString().substring(0, 32);
    }

    return s.toString();
  }

  /**
   * The GUI to logic event callback implementation.
   * 
   * @param cmd
   * @param d
   */
  public void commandAction(Command cmd, Displayable d) {
    if ((cmd == cmdBreak) || (cmd == cmdBack)) {
      // Break and Back buttons
      parent.showScreen(parent.getDancePage());
    } else if (cmd == cmdSave) {
      // Save button
      StringItem s = null;

      // The slot name is stored on the tournament only if saving succeeds. Break and Save then
      // give way to Back.
      if (parent.saveTournament(slotName.getString())) {
        parent.getTournament().setSlotName(slotName.getString());
        s = new StringItem("", "Das Turnier wurde gespeichert.");
        removeCommand(cmdBreak);
        removeCommand(cmdSave);
        addCommand(cmdBack);
      } else
        s = new StringItem("", "Das Turnier konnte nicht gespeichert werden.");

      // replace last item
      if (get(size() - 1) != slotName)
        delete(size() - 1);

      set(0, s);
    }
  }
}
