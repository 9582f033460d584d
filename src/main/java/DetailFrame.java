/*
 * A window for reviewing and saving a generated copy file. The constructor lays out three panels:
 * a heading and text area, the save controls, and a quit button. It defaults the output path to
 * the working directory and names the file after the third '?'-separated token of the detail
 * string plus ".CPY". It then tells the owning javaDclgen frame it is open and calls doGenCpy,
 * which passes the detail string to the native GenCpy and lists its '?'-separated output in the
 * text area, turning error markers into localized messages. Save writes the text area to path plus
 * file name, Change picks a location through a save dialog and then saves, and Quit asks the owner
 * to close the frame.
 */
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

class DetailFrame extends Frame implements ActionListener
{
    /**
     * Owner frame, cast from the constructor's Frame argument, so any other Frame type fails with
     * ClassCastException.
     */
    private javaDclgen       myDclgen;
    public FileDialog        fDialog; 

    private String fileString  = new String(" ");
    private String dirString   = new String(" ");
    /**
     * Request string given to the native GenCpy; its third '?'-separated token also names the
     * output file.
     */
    private String detString   = new String("");
    private Panel  p1, p2, p3;
    private FileWriter  fw;
    private Button QuitButton;
    private Label PathnameLab;
    private TextField PathnameTxt;
    private Label FilenameLab;
    private TextField   FilenameTxt;
    private Label StructnameLab;
    private TextField   StructnameTxt;
    private Label FieldnameLab;
    private Label HeadingLab;
    private TextField   FieldnameTxt;
    private Button GenButton;
    private Button SaveButton;
    private Button ChangeButton;
    private TextArea    TableText;
    /**
     * Separator for both the detail string and the native output.
     */
    private String  delim = new String("?");
    private String  fileSeparator = new String(File.separator);
    private String  tempTxt = new String("");

    private String nullString = new String("");
    private String  errorString5;
    private String  errorString6;
    private String  errorString7;

    private int     tokenIndex; 

    Locale locale = Locale.getDefault();

    /**
     * Lookups fall back to the base MyResource bundle; a key found in neither throws
     * MissingResourceException while the frame is being built.
     */
    ResourceBundle MyResourceBundle = ResourceBundle.getBundle("MyResource", locale);
    private String titleString     = new String(MyResourceBundle.getString("ID_TITLESTRING"));

    static {
        // Runs once, when the class is initialized, so GenCpy is bound before any frame exists; if
        // the library cannot be found, UnsatisfiedLinkError is thrown at that point.
        System.loadLibrary("javaDcl");
    }

    public native static String GenCpy(String inString);

    public DetailFrame(Frame fFrame, String inString)
    {
        myDclgen = (javaDclgen)fFrame;
        detString = inString;
	nullString = null;

	setTitle(titleString);

	p1 = new Panel();
	GridBagLayout gbl1 = new GridBagLayout();
	GridBagConstraints gbc1 = new GridBagConstraints();
	p1.setLayout(gbl1);
	gbc1.insets = new Insets(4,20,4,20);
        gbc1.fill = GridBagConstraints.HORIZONTAL;
	gbc1.weightx = 100;
        gbc1.weighty = 100;
	gbc1.gridx = 0;
	gbc1.gridy = 0;
	gbc1.gridwidth = 4;
	gbc1.gridheight = 1;
	SaveButton = new Button(MyResourceBundle.getString("ID_SAVEBUTTON"));
	gbl1.setConstraints(SaveButton, gbc1);
        p1.add(SaveButton);
	SaveButton.addActionListener(this);

	PathnameLab = new Label(MyResourceBundle.getString("ID_PATHNAMELAB"));
	gbc1.gridx = 0;
	gbc1.gridy = 1;
	gbc1.gridwidth = 1;
	gbc1.gridheight = 1;
	gbl1.setConstraints(PathnameLab, gbc1);
        p1.add(PathnameLab);
	gbc1.gridx = 1;
	gbc1.gridy = 1;
	gbc1.gridwidth = 1;
	gbc1.gridheight = 1;
	PathnameTxt = new TextField("", 40);
	gbl1.setConstraints(PathnameTxt, gbc1);
        p1.add(PathnameTxt);

	FilenameLab = new Label(MyResourceBundle.getString("ID_FILENAMELAB"));
	gbc1.gridx = 0;
	gbc1.gridy = 2;
	gbc1.gridwidth = 1;
	gbc1.gridheight = 1;
	gbl1.setConstraints(FilenameLab, gbc1);
        p1.add(FilenameLab);
	gbc1.gridx = 1;
	gbc1.gridy = 2;
	gbc1.gridwidth = 1;
	gbc1.gridheight = 1;
	FilenameTxt = new TextField("", 15);
	gbl1.setConstraints(FilenameTxt, gbc1);
        p1.add(FilenameTxt);

	gbc1.gridx = 0;
	gbc1.gridy = 3;
	gbc1.gridwidth = 4;
	gbc1.gridheight = 1;
	ChangeButton = new Button(MyResourceBundle.getString("ID_CHANGEBUTTON"));
	gbl1.setConstraints(ChangeButton, gbc1);
        p1.add(ChangeButton);
	ChangeButton.addActionListener(this);

	p2 = new Panel();
	GridBagLayout gbl2 = new GridBagLayout();
	GridBagConstraints gbc2 = new GridBagConstraints();
	p2.setLayout(gbl2);
	gbc2.insets = new Insets(4,20,4,20);
        gbc2.fill = GridBagConstraints.HORIZONTAL;
	gbc2.weightx = 100;
        gbc2.weighty = 100;
	HeadingLab = new Label(MyResourceBundle.getString("ID_HEADINGLAB"));
	gbc2.gridx = 0;
	gbc2.gridy = 0;
	gbc2.gridwidth = 1;
	gbc2.gridheight = 1;
	gbl2.setConstraints(HeadingLab, gbc2);
        p2.add(HeadingLab);
	gbc2.gridx = 0;
	gbc2.gridy = 1;
	gbc2.gridwidth = 5;
	gbc2.gridheight = 1;
	TableText = new TextArea();
	gbl2.setConstraints(TableText, gbc2);
        p2.add(TableText);

	p3 = new Panel();
	GridBagLayout gbl3 = new GridBagLayout();
	GridBagConstraints gbc3 = new GridBagConstraints();
	p3.setLayout(gbl3);
	gbc3.insets = new Insets(4,20,20,20);
        gbc3.fill = GridBagConstraints.HORIZONTAL;
	gbc3.weightx = 100;
        gbc3.weighty = 100;
	gbc3.gridx = 0;
	gbc3.gridy = 0;
	gbc3.gridwidth = 6;
	gbc3.gridheight = 1;
	// REMAINDER replaces the width of 6 set just above, so the quit button fills its row.
	gbc3.gridwidth = GridBagConstraints.REMAINDER;
	QuitButton = new Button(MyResourceBundle.getString("ID_QUITBUTTON"));
	gbl3.setConstraints(QuitButton, gbc3);
        p3.add(QuitButton);
	QuitButton.addActionListener(this);

	// These string constraints are BorderLayout positions, so the heading and text area sit above
	// the save controls.
	add("North", p2);
        add("Center", p1);
        add("South", p3);

	// Default the output path to the working directory.

	dirString = System.getProperty("user.dir");
	// doSave joins path and file name with no separator, so the path must end in the system's file
	// separator, e.g. "C:\work" becomes "C:\work\" and "/home/u/work" becomes "/home/u/work/".
	if (dirString.endsWith(fileSeparator))       
        {
	   PathnameTxt.setText(dirString.trim());
        }
        else 
        {
	   PathnameTxt.setText(dirString.trim() + fileSeparator);
        }

	String token;

        // The third '?'-delimited token of the detail string names the copy file.
        StringTokenizer st = new StringTokenizer(detString, delim);
	tokenIndex = 0;
	 
	// Skips tokens 0 and 1 and stops at token 2: "DB?SCHEMA?EMPLOYEE?X" gives "EMPLOYEE.CPY".
	// StringTokenizer drops empty tokens, so "a??b" counts as two tokens, and a string with fewer
	// than three tokens leaves the file name empty.
	while ((st.hasMoreTokens())) { 
            if (tokenIndex==2) {
	        token = st.nextToken();
		FilenameTxt.setText(token.trim()+".CPY");
		break;
            }
            else {
	        token = st.nextToken();
		tokenIndex++;
            }
	}
	// Both fields are read-only, so the path and name change only through the Change dialog.
	PathnameTxt.setEditable(false);
	FilenameTxt.setEditable(false);
        myDclgen.windowOpen();

	// Runs the native generation inside the constructor, on the caller's thread, so the text area
	// is filled before the constructor returns.
	doGenCpy();
    }

    public void actionPerformed(ActionEvent event)
    {
        if(event.getSource() == QuitButton)
        {
            myDclgen.closeFrame();
        } 
        else if(event.getSource() == ChangeButton)
        {
            doChange();        }
	else if (event.getSource() == SaveButton) {
	    doSave();
	}
    }

    private void doChange()
    {
        // Copies kept so that a cancelled dialog can restore the previous location.
        String tempPath = new String(PathnameTxt.getText());
        String tempName = new String(FilenameTxt.getText());

        String myTitle=MyResourceBundle.getString("ID_TITLESTRING2");

	fDialog = new FileDialog(this, myTitle, FileDialog.SAVE);
	// Opens the dialog at the current location.
	fDialog.setDirectory(PathnameTxt.getText());
	fDialog.setFile(FilenameTxt.getText());
	fDialog.show();

	fileString = fDialog.getFile();
	dirString  = fDialog.getDirectory();

	// A cancelled dialog keeps the previous location.
	if (fDialog.getFile() == null) {
	    PathnameTxt.setText(tempPath);
	    FilenameTxt.setText(tempName);
	}
	else {
            // The directory is stored as the dialog returns it, and doSave appends the file name
            // to it with no separator added.
            PathnameTxt.setText(dirString);
            FilenameTxt.setText(fileString);
        }
	// Runs after a cancel as well, so the file at the restored location is written again.
	doSave();
     }

    /**
     * Writes the whole text area, replacing any existing file, and closes the file. An IOException
     * is printed to the console and shown in an error dialog.
     */
    private void doSave()
    {
           // Reads the fields on every save, so a location chosen through Change takes effect.
           dirString=PathnameTxt.getText();
           fileString=FilenameTxt.getText();

	   try {
	       // FileWriter with a single argument truncates an existing file and uses the platform's
	       // default encoding.
	       fw = new FileWriter(dirString+fileString);
	       try {
	           fw.write(TableText.getText());
	           fw.flush();
	       }
	       finally {
	           // Closes the writer even when the write fails; an IOException from close also
	           // reaches the catch below.
	           fw.close();
	       }
           }
	   catch (IOException ioe)
	   {
	       System.out.println("filewriter io execption!");
	       myDclgen.userError(MyResourceBundle.getString("ID_ERRORSTRING8"));
           }
    }

    public void doGenCpy() 
    {
	// Blocking native call that returns the generated lines and error markers joined by '?'.
	String         outString = GenCpy(detString);

	// Cleared first, so each run replaces the text instead of appending to it.
	TableText.setText("");

        // Each non-empty token becomes one line of the text area; empty tokens are dropped.
        StringTokenizer st = new StringTokenizer(outString, delim);

	while ((st.hasMoreTokens())) { 

	    String token = st.nextToken();
	    // Marker tokens are swapped for localized messages; any other token is shown as it is.
	    if (token.equals("ibmBndFileNotFound2")) {
	        errorString5 = MyResourceBundle.getString("ID_ERRORSTRING5");
	        TableText.append(errorString5+"\n");
            }
	    else {
	        if (token.equals("ibmIBMSJALIError")) {
	            errorString6 = MyResourceBundle.getString("ID_ERRORSTRING6");
	            TableText.append(errorString6+"\n");

	            // The token after the error marker carries the SQL code.
	            String sqlcode = st.nextToken();
	            // For output "ibmIBMSJALIError?-1", the area gets the ID_ERRORSTRING6 text and
	            // then "Sqlca.Sqlcode returned:   -1".
	            errorString7 = MyResourceBundle.getString("ID_ERRORSTRING7") + sqlcode;
	            TableText.append(errorString7+"\n");
                }
		else {
                    TableText.append(token+"\n");
                }
            }
        }
    }
}
