/*
 * Modal error dialog that shows the given message above an OK button, and that button disposes it.
 * The title and button text come from MyResource for the default locale. The constructor only
 * builds the dialog and does not show it.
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

class UseridError extends Dialog implements ActionListener
{
    Locale locale = Locale.getDefault();

    ResourceBundle MyResourceBundle = ResourceBundle.getBundle("MyResource", locale);
    Button         okButton = new Button(MyResourceBundle.getString("ID_OKBUTTON"));

    public UseridError(java.awt.Frame parent, boolean modal, String errorString)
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
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == okButton)
        {
            dispose();
        }
    }
}
