package de.tortavio.finale.mobile;

import de.tortavio.finale.core.Couple;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * To be displayed if the program is started in order to collect all
 * information necessary to run a tournament.
 * 
 */
public class NewTournamentForm extends Form implements CommandListener {

  private FinaleME parent;

  // GUI elements -------------------------------------------------------
  /** The <code>Start</code> command. */
  private Command cmdStart;

  /** The <code>Resume</code> command. */
  private Command cmdResume;

  /** The <code>Load</code> command. */
  private Command cmdLoad;

  /** The <code>Delete</code> command. */
  private Command cmdDelete;

  /** The <code>Config</code> command. */
  private Command cmdConfig;

  /** The <code>Info</code> command. */
  private Command cmdInfo;

  /** The <code>Exit</code> command. */
  private Command cmdExit;

  private ChoiceGroup numberDances;

  private ChoiceGroup numberAdjudicators;

  private TextField[] textFieldsCouples;

  // -------------------------------------------------------------------

  /**
   * Constructor
   * 
   * @param title
   * @param parent
   */
  public NewTournamentForm(String title, FinaleME parent) {
    super(title);
    this.parent = parent;
    initializeCommands();
    initializeForm();
  }

  /**
   * Initializes all commands.
   */
  private void initializeCommands() {
    cmdStart = new Command("Turnier starten", Command.SCREEN, 1);
    cmdResume = new Command("Letztes fortsetzen", Command.SCREEN, 2);
    cmdLoad = new Command("Turnier laden...", Command.SCREEN, 3);
    cmdDelete = new Command("Turnier löschen...", Command.SCREEN, 4);
    cmdConfig = new Command("Konfiguration...", Command.SCREEN, 5);
    cmdInfo = new Command("Über...", Command.SCREEN, 6);
    cmdExit = new Command("Ende", Command.SCREEN, 7);
  }

  /**
   * Forms' initializer.
   */
  private void initializeForm() {
    boolean resume = true;

    String s = "Gewünschte Daten eingeben oder im Menü das letzte "
        + "Turnier fortsetzen.";

    // Enable or disable the resume button
    try {
      // Opening with create set to false throws RecordStoreNotFoundException when no autosave
      // exists, which hides Resume. Any other exception is printed and leaves Resume enabled.
      RecordStore.openRecordStore(FinaleME.AUTOSAVE_RS, false)
          .closeRecordStore();
    } catch (RecordStoreNotFoundException e) {
      resume = false;
      s = "Gewünschte Daten eingeben.";
    } catch (Exception e) {
      System.out.println(e.toString());
    }
    append(new StringItem("", s));

    String danceCounts[] = { "1", "2", "3", "4", "5" };
    numberDances = new ChoiceGroup("Anzahl der Tänze",
        ChoiceGroup.POPUP,
        danceCounts,
        null);
    // Index 2 preselects "3" dances.
    numberDances.setSelectedIndex(2, true);
    append(numberDances);

    String adjudicatorCounts[] = { "3", "5", "7", "9" };
    numberAdjudicators = new ChoiceGroup("Anzahl der Wertungsrichter",
        ChoiceGroup.POPUP,
        adjudicatorCounts,
        null);
    // Index 1 preselects "5" adjudicators.
    numberAdjudicators.setSelectedIndex(1, true);
    append(numberAdjudicators);

    // Up to 7 couples. Fields allow at most 4 digits, so start numbers stay below 10000.
    // getCouples() uses the same count.
    int count = 7;
    textFieldsCouples = new TextField[count];
    for (int i = 0; i < count; i++) {
      textFieldsCouples[i] = new TextField("Startnummer " + (i + 1)
          + ". Paar", null, 4, TextField.NUMERIC);
      append(textFieldsCouples[i]);
    }

    addCommand(cmdStart);
    if (resume)
      addCommand(cmdResume);

    addCommand(cmdLoad);
    addCommand(cmdDelete);
    addCommand(cmdConfig);
    addCommand(cmdInfo);
    addCommand(cmdExit);

    setCommandListener(this);
  }

  /**
   * Returns the input couples.
   * 
   * @return the couples up to the first empty field, sorted in ascending
   *         order.
   */
  protected Couple[] getCouples() {
    // This count must match the number of fields created in initializeForm().
    int count = 7;

    Couple[] couples = new Couple[count];
    for (int i = 0; i < count; i++) {
      // Only fields before the first empty one are read. Filled fields after a gap are ignored.
      if (0 == textFieldsCouples[i].getString().length()) {
        couples = new Couple[i];
        break;
      }
    }

    // Get the couples from the text fields
    for (int i = 0; i < couples.length; i++)
      couples[i] = new Couple(Short.parseShort(textFieldsCouples[i].getString()));

    // Sort couples
    sortArray(couples);

    return couples;
  }

  /**
   * Returns the number of dances.
   * 
   * @return
   */
  protected int getNumberOfDances() {
    return Integer.parseInt(numberDances.getString(numberDances.getSelectedIndex()));
  }

  /**
   * Returns number of adjudicators.
   * 
   * @return
   */
  protected int getNumberOfAdjudicators() {
    return Integer.parseInt(numberAdjudicators.getString(numberAdjudicators.getSelectedIndex()));
  }

  /**
   * Sorts a Couple array in ascending order.
   * 
   * @param couples
   *          the unsorted couples.
   */
  private void sortArray(Couple[] couples) {
    // Selection sort: each pass copies the smallest remaining couple into temp.
    Couple[] temp = new Couple[couples.length];

    int best;

    for (int i = 0; i < temp.length; i++) {
      // Replacing the taken couple with Couple(10000) makes it sort last. This relies on start
      // numbers having at most 4 digits.
      best = 0;

      // find index what to extract next
      for (int j = 0; j < couples.length; j++)
        if (0 > couples[j].compareTo(couples[best]))
          best = j;

      // write that item
      temp[i] = couples[best];

      // replace the extracted element by a placeholder sorting last
      couples[best] = new Couple(10000);
    }

    // Copying back in place leaves the caller's array sorted.
    for (int i = 0; i < couples.length; i++)
      couples[i] = temp[i];
  }

  /**
   * The GUI to logic event callback implementation.
   * 
   * @param cmd
   * @param d
   */
  public void commandAction(Command cmd, Displayable d) {
    if (cmd == cmdStart) {
      // Start button
      parent.createNewTournament();
    } else if (cmd == cmdResume) {
      // Resume button
      parent.loadTournament(FinaleME.AUTOSAVE_RS);
    } else if (cmd == cmdLoad) {
      // Load button
      parent.showScreen(FinaleME.LOADTOURNAMENT);
    } else if (cmd == cmdDelete) {
      // Delete button
      parent.showScreen(FinaleME.DELTOURNAMENT);
    } else if (cmd == cmdConfig) {
      // Config button
      parent.showScreen(FinaleME.CONFIG);
    } else if (cmd == cmdInfo) {
      // Info button
      parent.showScreen(FinaleME.INFO);
    } else if (cmd == cmdExit) {
      // Exit button
      parent.destroyApp(false);
      parent.notifyDestroyed();
    }
  }
}
