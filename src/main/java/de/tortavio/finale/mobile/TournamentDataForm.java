package de.tortavio.finale.mobile;

import de.tortavio.finale.core.Config;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * A form to enable editing of tournament informations (e.g. location, date and
 * so on).
 * 
 */
public class TournamentDataForm extends Form implements CommandListener {

  private FinaleME parent;

  private Command cmdBack;

  private Command cmdTransfer;

  private Command cmdSave;

  private TextField location;

  private TextField event;

  private TextField name;

  private TextField date;

  /**
   * Constructor
   * 
   * @param title
   * @param parent
   */
  public TournamentDataForm(String title, FinaleME parent) {
    // Commands are created before the form is built, because initializeForm() adds them.
    super(title);
    this.parent = parent;
    initializeCommands();
    initializeForm();
  }

  /**
   * Initializes all commands.
   */
  private void initializeCommands() {
    cmdBack = new Command("Zurück", Command.BACK, 1);
    cmdTransfer = new Command("Daten übernehmen", Command.SCREEN, 1);
    cmdSave = new Command("Speichern als...", Command.SCREEN, 2);
  }

  /**
   * Forms' initializer.
   */
  private void initializeForm() {
    // Location, event and name allow 30 characters. The date field below allows 10.
    append(location = new TextField("Ort: ", parent.getTournament().getLocation(), 30, TextField.ANY));

    append(event = new TextField("Veranstaltung: ",
        parent.getTournament().getEvent(),
        30,
        TextField.ANY));

    append(name = new TextField("Turnier: ", parent.getTournament().getName(), 30, TextField.ANY));

    append(date = new TextField("Datum: ", parent.getTournament().getDate(), 10, TextField.ANY));

    // Dance, couple and adjudicator counts are shown read-only from Config.
    append(new StringItem("Anzahl Tänze: ", Config.getNumberOfDances() + ""));

    append(new StringItem("Anzahl Paare: ", Config.getNumberOfCouples() + ""));

    append(new StringItem("Wertungsrichter: ", Config.getNumberOfAdjudicators()
        + ""));

    addCommand(cmdBack);
    addCommand(cmdTransfer);
    addCommand(cmdSave);

    setCommandListener(this);
  }

  /** @return the location */
  protected String getLocation() {
    return location.getString();
  }

  /** @return the event */
  protected String getEvent() {
    return event.getString();
  }

  /** @return the name */
  protected String getName() {
    return name.getString();
  }

  /** @return the date */
  protected String getDate() {
    return date.getString();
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
      parent.showScreen(parent.getDancePage());
    } else if (cmd == cmdTransfer) {
      // Transfer button
      // ...read and copy data back to Tournament
      parent.storeTournamentData();
    } else if (cmd == cmdSave) {
      // Save button
      // read and copy data back to Tournament
      parent.storeTournamentData();
      // Save stores the fields first, so the save screen sees the edited data.
      parent.showScreen(FinaleME.SAVETOURNAMENT);
    }
  }
}
