/*
 * Builds a read-only screen of labelled text items showing the application name, a version read
 * from the parent midlet, the author, a homepage and the license terms, with a single back
 * command. The constructor creates the command before building the form, because the form setup
 * attaches it. The form then registers itself as its own command listener. Choosing back asks the
 * parent to show the screen at its current dance page index.
 */
package de.tortavio.finale.mobile;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * A form informing about the applications functionality and license
 * 
 */
public class InfoForm extends Form implements CommandListener {

  /**
   * The midlet supplying the version string and screen navigation; it is used during construction
   * and again in commandAction.
   */
  private FinaleME parent;

  private Command cmdBack;

  /**
   * Constructor.
   * 
   * @param title
   * @param parent
   */
  public InfoForm(String title, FinaleME parent) {
    super(title);
    this.parent = parent;
    // The command must exist before initializeForm adds it; swapping these calls would pass null
    // to addCommand, which throws a NullPointerException.
    initializeCommands();
    initializeForm();
  }

  private void initializeCommands() {
    cmdBack = new Command("Zurück", Command.BACK, 1);
  }

  /**
   * Forms' initializer.
   */
  private void initializeForm() {
    append(new StringItem("Finale ME (mobile edition)",
        "Mobile Auswertung von Endrunden nach DTV-Regeln"));
    // The version is read once at construction, so parent must already be set, and later version
    // changes do not appear here.
    append(new StringItem("Version", parent.getVersion()));
    append(new StringItem("von", "Max Mustermann"));
    append(new StringItem("Homepage", "http://www.finale-me.example/finale/"));
    append(new StringItem("Lizenz",
        "Finale ME wird unter eine propritären Lizenz releast und "
            + "verbreitet. Die Benutzung ist kostenlos und die Software darf im "
            + "Bekanntenkreis kopiert werden. Die Software darf nicht in anderem "
            + "Namen verbreitet werden. Die Software darf auf so genannten "
            + "\"Shareware oder Freeware CD-ROMs\" verbreitet werden. In diesem "
            + "Fall muß der Autor vor dem Erscheinen der CDs informiert werden. "
            + "Der Autor hat das Recht die Verbreitung der Software ohne weiter "
            + "Angabe von Gründen zu untersagen.\n"
            + "Das Runterladen und/oder Benutzen der Software setzt die "
            + "Zustimmung zu dieser Lizenz voraus!"));
    addCommand(cmdBack);
    setCommandListener(this);
  }

  /**
   * The GUI to logic event callback implementation.
   * 
   * @param cmd
   * @param d
   */
  public void commandAction(Command cmd, Displayable d) {
    // An identity check is enough because cmdBack is the only command added to this form.
    if (cmd == cmdBack) {
      parent.showScreen(parent.getDancePage());
    }
  }

}
