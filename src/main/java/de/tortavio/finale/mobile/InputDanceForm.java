package de.tortavio.finale.mobile;

import de.tortavio.finale.core.Config;
import de.tortavio.finale.core.Tournament;
import de.tortavio.utils.StringTable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * This class enables input of the scores for a single dance and then triggers
 * the runtime of the calculation algorithm.
 * 
 */
public class InputDanceForm extends Form implements CommandListener {

  /** The parent instance for showScreen() calls. */
  private FinaleME parent;

  /** The current tournament. */
  private Tournament tournament;

  /**
   * Number of the dance, starting at 1. The dance in tournament.getDance() is
   * this number minus one.
   */
  private int dance;

  // GUI elements ------------------------------------
  /** The <code>Back</code> command. */
  private Command cmdBack;

  /** The <code>Calculate</code> command. */
  private Command cmdCalculate;

  /** The <code>Next</code> command. */
  private Command cmdNext;

  /** The <code>Result</code> command. */
  private Command cmdResult;

  /** The <code>New</code> command. */
  private Command cmdNew;

  /** The <code>TournamentData</code> command. */
  private Command cmdData;

  /** The <code>Exit</code> command. */
  private Command cmdExit;

  /** The TextFields for every couple's results. */
  private TextField[] textFieldsResults;

  // --------------------------------------------------

  /**
   * Constructor.
   * 
   * @param title
   * @param dance
   *          the number of the dance, starting at 1
   * @param parent
   *          the FinaleME parent instance
   */
  public InputDanceForm(String title, int dance, FinaleME parent) {
    // Commands are created before the form is built, because initializeForm() adds them.
    super(title);

    this.parent = parent;
    this.dance = dance;
    this.tournament = parent.getTournament();

    initializeCommands();
    initializeForm();
  }

  /**
   * Initializes all commands.
   */
  private void initializeCommands() {
    cmdBack = new Command("Zurück", Command.BACK, 1);
    cmdCalculate = new Command("Ausrechnen", Command.SCREEN, 1);
    cmdNext = new Command("Weiter", Command.SCREEN, 2);
    cmdResult = new Command("Endergebnis", Command.SCREEN, 2);
    cmdNew = new Command("Neu...", Command.SCREEN, 3);
    cmdData = new Command("Turnierdaten...", Command.SCREEN, 4);
    cmdExit = new Command("Ende", Command.SCREEN, 5);
  }

  /**
   * Forms' initializer.
   */
  private void initializeForm() {
    // Placeholders at index 0 and 1. calculateDanceResult() later replaces them with set(0, ...)
    // and set(1, ...), so they must stay first.
    append(new StringItem("", ""));
    append(new Spacer(0, 0));
    append("Die Wertungen für das Paar Nummer...");

    // One field per couple. Its label is the couple's start number. Its maximum length equals the
    // number of adjudicators, since each score is one digit.
    textFieldsResults = new TextField[Config.getNumberOfCouples()];
    for (int i = 0; i < Config.getNumberOfCouples(); i++) {
      textFieldsResults[i] = new TextField(parent.getTournament().getCouple(i)
          .getNumber()
          + "", null, Config.getNumberOfAdjudicators(), TextField.NUMERIC);
      append(textFieldsResults[i]);
    }

    // fill fields if results exist
    byte[] result;
    for (int i = 0; i < Config.getNumberOfCouples(); i++) {
      // An empty result array means this dance has no stored scores for the couple yet, so the
      // field stays blank.
      if (0 != (result = parent.getTournament().getDance(dance - 1).getResult(
          i)).length) {
        StringBuffer s = new StringBuffer();
        // Stored scores are joined digit by digit. For example, {1, 3, 2} becomes "132".
        for (int j = 0; j < Config.getNumberOfAdjudicators(); j++)
          s.append(result[j] + "");
        textFieldsResults[i].setString(s.toString());
      }
    }

    // initialize commands
    if (1 < dance)
      addCommand(cmdBack);
    else if (parent.getTournament().isComplete())
      addCommand(cmdResult);

    // Back appears only after the first dance. On the first dance, Result is offered instead, but
    // only when the tournament is already complete.
    addCommand(cmdCalculate);

    if (Config.getNumberOfDances() > dance)
      addCommand(cmdNext);
    else {
      // On the last dance Result replaces Next. It is removed first so it is never added twice.
      removeCommand(cmdResult);
      addCommand(cmdResult);
    }

    addCommand(cmdNew);
    addCommand(cmdData);
    addCommand(cmdExit);

    setCommandListener(this);

  }

  /**
   * Calculates the result of the current dance and displays it or the
   * occurring errors.
   * 
   * @return true on success (successfully set up for calculation)
   */
  protected boolean calculateDanceResult() {
    StringItem resultItem;
    boolean ok;
    Tournament tournament = parent.getTournament();
    int[][] errors;

    // clear old results
    tournament.getDance(dance - 1).clear();

    // get current scores, one couple at a time
    byte[] scores;
    for (int i = 0; i < Config.getNumberOfCouples(); i++) {
      scores = new byte[Config.getNumberOfAdjudicators()];
      // Each character is parsed as one score byte. Positions past the typed length stay 0, and a
      // minus sign gives -1; the checks report both.
      for (int j = 0; j < textFieldsResults[i].getString().length(); j++)
        scores[j] = (byte) Character.digit(textFieldsResults[i].getString()
            .charAt(j), 10);
      tournament.getDance(dance - 1).setResult(scores, i);
    }

    // A null result from calculate() means success. Otherwise each row describes one error.
    if (null == (errors = tournament.getDance(dance - 1).calculate())) {
      ok = true;
      // autosave
      if (Config.isAutoSaveOn()) {
        // On success, autosave always writes "AutoSavedTournament". It also writes the
        // tournament's own slot if one is named.
        parent.saveTournament(FinaleME.AUTOSAVE_RS);
        if (null != tournament.getSlotName())
          parent.saveTournament(tournament.getSlotName());
      }

      // calculation successful
      String[][] output = new String[Config.getNumberOfCouples()][];
      for (int i = 0; i < Config.getNumberOfCouples(); i++) {
        output[i] = new String[] {
            "Paar",
            tournament.getCouple(i).getNumber() + ":",
            tournament.getDance(dance - 1).getPlaceString(i),
            ", \u03a3 "
                + tournament.getSumStringTill(i, dance) };

      }
      resultItem = new StringItem("Ergebnis:", new StringTable(output, "\n")
          .toString());
    } else {
      ok = false;

      StringBuffer s = new StringBuffer();
      for (int i = 0; i < errors.length; i++) {
        // Error codes: 1 means missing scores for couple [1]. 2 means adjudicator [1] gave couple
        // [2] the invalid score [3]. 3 means adjudicator [1] gave place [2] a total of [3] times.
        // Adding 65 to the adjudicator index gives a letter, so 0 becomes 'A'.
        if (1 == errors[i][0]) {
          s.append("Die Wertungen für Paar "
              + tournament.getCouple(errors[i][1]).getNumber() + " fehlen.\n");
        } else if (2 == errors[i][0]) {
          s.append("Der Richter " + ((char) (65 + errors[i][1]))
              + " hat bei Paar " + errors[i][2] + " die ungültige Wertung "
              + errors[i][3] + " gezogen.\n");
        } else if (3 == errors[i][0]) {
          s.append("Der Richter " + ((char) (65 + errors[i][1]))
              + " hat " + errors[i][3] + " mal die " + errors[i][2]
              + " gezogen.\n");
        }
      }
      resultItem = new StringItem("Fehler:", s.toString());
    }

    // replace old result item
    if ((0 == get(size() - 1).getLabel().compareTo("Ergebnis:"))
        || (0 == get(size() - 1).getLabel().compareTo("Fehler:")))
      delete(size() - 1);
    // insert working instead
    set(0, resultItem);
    set(1, new Spacer((int) (0.9 * getWidth()), 5));

    // fix tableline after resultItem
    relayoutForm();
    return ok;
  }

  /**
   * Rebuilds the form by removing and re-appending all of its items.
   */
  private void relayoutForm() {
    // Removing and re-appending every item in its old order forces the form to lay out again after
    // items were replaced.
    Item[] items = new Item[size()];

    // read item array
    for (int i = 0; i < items.length; i++)
      items[i] = get(i);

    // delete form content
    deleteAll();

    // re-insert all items
    for (int i = 0; i < items.length; i++)
      append(items[i]);
  }

  /**
   * The GUI to logic event callback implementation.
   * 
   * @param cmd
   * @param d
   */
  public void commandAction(Command cmd, Displayable d) {
    // Next and Result switch screens only when the calculation succeeds. Otherwise the errors stay
    // visible on this form.
    if (cmd == cmdBack) {
      // Back button
      parent.showScreen(parent.getDancePage() - 1);
    } else if (cmd == cmdCalculate) {
      // Calculate button
      calculateDanceResult();
    } else if (cmd == cmdNext) {
      // Calculate and Next buttons
      if (calculateDanceResult())
        parent.showScreen(parent.getDancePage() + 1);
    } else if (cmd == cmdResult) {
      // Calculate and Result buttons
      if (calculateDanceResult())
        parent.showScreen(FinaleME.TOURNAMENT);
    } else if (cmd == cmdNew) {
      // New button
      parent.showScreen(FinaleME.NEWTOURNAMENT);
    } else if (cmd == cmdData) {
      // Check Data button
      parent.showScreen(FinaleME.TOURNAMENTDATA);
    } else if (cmd == cmdExit) {
      // Exit button
      parent.destroyApp(false);
      parent.notifyDestroyed();
    }
  }
}
