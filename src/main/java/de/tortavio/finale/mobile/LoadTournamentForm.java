package de.tortavio.finale.mobile;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

/**
 * Form for loading an already saved tournament.
 * 
 */
public class LoadTournamentForm extends Form implements CommandListener {

  private FinaleME parent;

  private Command cmdBack;

  private Command cmdLoad;

  /** Group with all available tournaments. */
  private ChoiceGroup slotGroup;

  /**
   * Constructor.
   * 
   * @param title
   * @param parent
   */
  public LoadTournamentForm(String title, FinaleME parent) {
    // Commands are created before the form is built, because initializeForm() adds them.
    super(title);
    this.parent = parent;
    initializeCommands();
    initializeForm();
  }

  private void initializeCommands() {
    cmdBack = new Command("Abbrechen", Command.BACK, 1);
    cmdLoad = new Command("Laden", Command.SCREEN, 1);
  }

  /**
   * Forms' initializer.
   */
  private void initializeForm() {
    // listRecordStores() returns null when no record stores exist. The null is replaced by an
    // empty array.
    String slot[] = RecordStore.listRecordStores();
    // no record stores at all
    if (null == slot)
      slot = new String[0];

    // reverse slot order
    String reversedSlots[] = new String[slot.length];
    // The order is reversed, so [a, b, c] becomes [c, b, a].
    for (int i = 0; i < slot.length; i++)
      reversedSlots[reversedSlots.length - 1 - i] = slot[i];

    slotGroup = new ChoiceGroup("Bitte auswählen", ChoiceGroup.EXCLUSIVE, reversedSlots,
        null);

    // delete Config as well as AutoSavedTournament
    for (int i = 0; i < slotGroup.size(); i++) {
      // After a delete the next entry shifts into index i, so i is stepped back to examine it.
      if ((0 == slotGroup.getString(i).compareTo(FinaleME.CONFIG_RS))
          || (0 == slotGroup.getString(i).compareTo(FinaleME.AUTOSAVE_RS))) {
        slotGroup.delete(i);
        i--;
      }
    }
    slotGroup.setFitPolicy(ChoiceGroup.TEXT_WRAP_ON);

    append(slotGroup);
    addCommand(cmdBack);
    // Load is offered only when at least one loadable slot remains.
    if (0 < slotGroup.size())
      addCommand(cmdLoad);
    setCommandListener(this);
  }

  /**
   * The GUI to logic event callback implementation.
   * 
   * @param cmd
   * @param d
   */
  public void commandAction(Command cmd, Displayable d) {
    if (cmd == cmdBack) {
      // Back button
      parent.showScreen(FinaleME.NEWTOURNAMENT);
    } else if (cmd == cmdLoad) {
      // Load button
      parent.loadTournament(slotGroup.getString(slotGroup.getSelectedIndex()));
    }
  }

}
