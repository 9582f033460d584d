/*
 * Modal error dialog with the same layout as UseridError: the message sits above an OK button that
 * disposes the dialog. While it is being built, the constructor also tries to load the db2agapi
 * native library and ends the whole JVM if that fails, so no instance is returned on such a
 * system.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

class findDB2 extends Dialog implements ActionListener
{
    Locale  locale = Locale.getDefault();

    ResourceBundle MyResourceBundle = ResourceBundle.getBundle("MyResource", locale);
    Button         okButton = new Button(MyResourceBundle.getString("ID_OKBUTTON"));

    public findDB2(java.awt.Frame parent, boolean modal, String errorString)
    {
        // Passes true to super, so the dialog is modal whatever the modal argument says.
        super(parent, true);

	setTitle(MyResourceBundle.getString("ID_TITLESTRING3"));
	Panel p1 = new Panel();
	p1.add(new Label(errorString));
	Panel p2 = new Panel();
	p2.add(okButton);
	okButton.addActionListener(this);
	add(p1, "North");
	add(p2, "South");

	// Exit when the DB2 admin API library cannot be loaded.
        try {
            System.out.println("javaDclgen: trying db2agapi load");
            System.loadLibrary("db2agapi");
        } 
        catch(UnsatisfiedLinkError e) {
            System.out.println("javaDclgen: db2agapi load failed!");
            // Ends the JVM with exit status 99 before the dialog can be shown, so callers never
            // receive the dialog in this case.
            System.exit(99);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == okButton)
        {
            dispose();
        }
    }
}
