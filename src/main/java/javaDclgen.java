/*
 * An AWT window that lets the user pick a database, enter a user id, fetch that database's table
 * names through a native call, and then open a detail window for one table. The static initializer
 * loads two native libraries; if either fails it sets bigError, which makes the constructor skip
 * loadDB and makes main never show the window. loadDB fills the database list from GetDB, and the
 * database button sends "database?userid" to GetTB and fills the table list. The Generate button
 * then passes a five-field, "?"-joined string to a DetailFrame.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class javaDclgen extends Frame implements ActionListener 
{
   /**
    * Set only by the static initializer when a native library fails to load; it is read before the
    * instance exists, so it must be static.
    */
   private static boolean bigError = false;
   public FileDialog fDialog;
   private DetailFrame myDetailFrame;
   /**
    * Set by windowOpen() and cleared by closeFrame(); while it is true, Generate re-shows the
    * existing DetailFrame instead of building a new one.
    */
   private boolean windowIsOpen = false;
   public Frame myApp;
   String string1;
   /**
    * Separator for every string exchanged with the native methods, in both directions.
    */
   String delim     = new String("?");
   int flag;
   
   Label strlabel; 
   
   Button DBButton;
   Button TBButton;
   Button DetButton;
   Button QuitButton;

   Choice myChoice;
   Label strlabel2;
   Label dbLabel;
   Label tbLabel;
     
   List myListDB;
   List myListTB;
   String stringDB;

   Label   StructnameLab;
   TextField StructnameTxt;
   Label FieldnameLab;
   TextField FieldnameTxt;
   Button  GenButton;
   Button  SaveButton;
   Button ChangeButton;
   TextArea TableText;
   Label UseridLab;
   TextField UseridTxt;
   /**
    * Starts as the login name from loadDB and is overwritten from the text field on each
    * database-button press; Generate uses the value from the last press, not the current field
    * text.
    */
   String useridstr;
   
   public UseridError uDialog;
      
   String errorString1;
   String errorString2;
   String errorString3;
   String errorString4;
   
   /**
    * Marks a failure during one database-button press; it blocks the GetTB call and keeps Generate
    * disabled, and is reset at the end of that press.
    */
   boolean errorBool=false;
      
   Panel p1;
   Panel p2;
   Panel p3;

   Locale locale = Locale.getDefault();
   /**
    * Looked up when each instance is created; getBundle throws MissingResourceException if no
    * "MyResource" bundle exists for the locale or its fallbacks.
    */
   ResourceBundle MyResourceBundle = ResourceBundle.getBundle("MyResource",locale);

   // Native functions 
   public native static String  GetDB(String X);
   /**
    * Takes "database?userid" and returns "?"-separated table names, possibly mixed with the error
    * tokens checked in actionPerformed.
    */
   public native static String  GetTB(String X);

   /**
    * Runs once, when the class loads and before main; a failure on either library lands in the
    * same catch.
    */
   static 
   {
      try { System.loadLibrary("db2agapi"); 
            System.loadLibrary("javaDcl"); 
       } 
      catch ( UnsatisfiedLinkError e ) 
      { 
         bigError = true; 
         // Shows a separate error frame whose OK button ends the process with code 99.
         staticUserError();
      }
   }

   public javaDclgen()
   {
      // Set the window title to our program title
      setTitle(MyResourceBundle.getString("ID_PROGRAMTITLE"));
 
      // Create a panel for the top window
      p1 = new Panel();
      GridBagLayout gbl = new GridBagLayout();
      // GridBagLayout stores a copy of the constraints on each setConstraints call, so one object
      // is reused and every field that changes is reset before the next component.
      GridBagConstraints gbc = new GridBagConstraints();
      p1.setLayout(gbl);
        
      gbc.insets = new Insets(4,20,4,20);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 100;
      gbc.weighty = 100;

      // Create a label at the top of the window
      strlabel = new Label(MyResourceBundle.getString("ID_STRLABEL"));

      // Set the grid bag constraints for our top-level label
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 6;
      gbc.gridheight = 1;
      gbl.setConstraints(strlabel, gbc);
      p1.add(strlabel);

      dbLabel = new Label(MyResourceBundle.getString("ID_DBLABEL"));                      
      gbc.gridx=0;gbc.gridy=1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbl.setConstraints(dbLabel,gbc);
      p1.add(dbLabel);

      myListDB = new List(3,false);
      gbc.gridx=1; gbc.gridy=1; 
      gbc.gridwidth = 1;
      gbc.gridheight = 3; 
      gbl.setConstraints(myListDB,gbc);
      p1.add(myListDB);

      // Setup the database button
      gbc.gridx = 0; gbc.gridy = 5;  
      gbc.gridwidth = 6; gbc.gridheight = 1;
      DBButton = new Button(MyResourceBundle.getString("ID_DBBUTTON"));
      gbl.setConstraints(DBButton, gbc);
      p1.add(DBButton);
      DBButton.addActionListener(this);

      tbLabel = new Label(MyResourceBundle.getString("ID_TBLABEL"));                      
      gbc.gridx=0;gbc.gridy=6;    
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbl.setConstraints(tbLabel,gbc);
      p1.add(tbLabel);
                   
      myListTB = new List(3,false); 
      gbc.gridx=1; gbc.gridy=6;  
      gbc.gridwidth = 1;
      gbc.gridheight = 3; 
      gbl.setConstraints(myListTB,gbc);
      p1.add(myListTB);

      gbc.gridx = 0; gbc.gridy = 0;
      gbc.gridwidth = 1; gbc.gridheight = 1;
      myChoice = new Choice();
      gbl.setConstraints(myChoice, gbc);
      p1.add(myChoice);

      UseridLab = new Label(MyResourceBundle.getString("ID_USERIDLAB"));                      
      gbc.gridx = 0; gbc.gridy = 4;
      gbc.gridwidth = 1; gbc.gridheight = 1;
      gbl.setConstraints(UseridLab, gbc);
      p1.add(UseridLab);

      gbc.gridx = 1; gbc.gridy = 4;
      gbc.gridwidth = 1; gbc.gridheight = 1;
      UseridTxt = new TextField("", 10);
      gbl.setConstraints(UseridTxt, gbc);
      p1.add(UseridTxt);
                 
      // Create a panel for the window center
      p2 = new Panel();
      GridBagLayout gb2 = new GridBagLayout();
      GridBagConstraints gbc2 = new GridBagConstraints();
      p2.setLayout(gb2);
        
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets = new Insets(4,20,4,20);
      gbc2.weightx = 100;
      gbc2.weighty = 100;

      // Struct name
      StructnameLab  = new Label(MyResourceBundle.getString("ID_STRUCTURENAMELAB"));
      gbc2.gridx=0;gbc2.gridy=0;
      gbc2.gridwidth=1;
      gbc2.gridheight=1;
      gb2.setConstraints(StructnameLab,gbc2);
      p2.add(StructnameLab);

      // Struct name
      gbc2.gridx=1;gbc2.gridy=0;
      gbc2.gridwidth=1;
      gbc2.gridheight=1;
      StructnameTxt = new TextField("",10);
      gb2.setConstraints(StructnameTxt,gbc2);
      p2.add(StructnameTxt);

      // Field name suffix
      FieldnameLab  = new Label(MyResourceBundle.getString("ID_FIELDNAMELAB"));
      gbc2.gridx=0;gbc2.gridy=1;
      gbc2.gridwidth=1;
      gbc2.gridheight=1;
      gb2.setConstraints(FieldnameLab,gbc2);
      p2.add(FieldnameLab);

      // Field name suffix
      gbc2.gridx=1;gbc2.gridy=1;
      gbc2.gridwidth=1;
      gbc2.gridheight=1;
      FieldnameTxt = new TextField("",10);
      gb2.setConstraints(FieldnameTxt,gbc2);
      p2.add(FieldnameTxt);
            
      // Create a generate button
      gbc2.gridx=0;
      gbc2.gridy=2;
      gbc2.gridwidth=6; gbc2.gridheight=1;
      GenButton = new Button(MyResourceBundle.getString("ID_GENBUTTON"));
      gb2.setConstraints(GenButton,gbc2);
      p2.add(GenButton);
      GenButton.addActionListener(this);
  
      // Create a panel for the bottom window
      p3 = new Panel();
      GridBagLayout gb3 = new GridBagLayout();
      GridBagConstraints gbc3 = new GridBagConstraints();
      p3.setLayout(gb3);
        
      gbc3.fill = GridBagConstraints.HORIZONTAL;
      gbc3.insets = new Insets(4,20,4,20);
      gbc3.weightx = 100;
      gbc3.weighty = 100;

      //Quit Button 
      gbc3.gridx=0; gbc3.gridy=2; gbc3.gridwidth=6; gbc3.gridheight=1;
      gbc3.gridwidth = GridBagConstraints.REMAINDER; 
      QuitButton = new Button(MyResourceBundle.getString("ID_QUITBUTTON"));
      gb3.setConstraints(QuitButton,gbc3); 
      p3.add(QuitButton); 
      QuitButton.addActionListener(this);
                   
      add("North",p1);
      add("Center", p2);
      add("South",p3);

      // Without the native libraries GetDB cannot be called, so the database list stays empty.
      if( !bigError ) {
         // Populate DB list 
         loadDB();
      }

      // Preselects the first database so getSelectedItem has an entry to return on the first
      // button press.
      myListDB.select(0);
        
      // Disable the generate button
      GenButton.setEnabled(false);

      UseridTxt.requestFocus();
 
      // Nail the size of the first dialog
      setSize(500,400);
      flag = 0; // Set dialog flag to first window
   }

   /**
    * Dispatches on the event source; any source other than the database or Generate button is
    * treated as Quit.
    */
   public void actionPerformed(ActionEvent obj)
   {
      String titleString = new String(MyResourceBundle.getString("ID_TITLESTRING"));
      fDialog = new FileDialog(this,titleString,FileDialog.SAVE);
      fDialog.setDirectory(".");
    
      if (obj.getSource() == DBButton)
      {
         stringDB=myListDB.getSelectedItem();
         
         // Disabled first so a failed fetch leaves no stale table list usable for Generate.
         GenButton.setEnabled(false);
         
         useridstr = UseridTxt.getText();
         
         // An empty user id shows an error and skips GetTB through errorBool.
         if (useridstr.length() == 0)
         {
            errorString1 = MyResourceBundle.getString("ID_ERRORSTRING1");
            
            userError(errorString1);
            errorBool=true;
         }
                               
         //call c method to get tables
         if(!errorBool)
         {
            // The database name and user id are joined with "?" (delim), and the reply is a list
            // separated by "?" too.
            String tblReturn = GetTB(stringDB + delim + useridstr);
            // Clears the previous database's tables before adding the new reply.
            myListTB.removeAll();
            String returnToken;
      
            // StringTokenizer skips empty tokens, so "T1??T2" yields T1 and T2, and an empty reply
            // adds nothing.
            StringTokenizer st = new StringTokenizer(tblReturn, delim);
                  
            while(st.hasMoreTokens())
            {      
               returnToken = st.nextToken();
                                  
               // An error token shows a message and is not listed, while the other tokens are
               // still added: "T1?ibmFetchWas100" lists T1, shows the fetch error and leaves
               // Generate disabled.
               if(returnToken.equals("ibmFetchWas100"))
               {
                  errorString2 = MyResourceBundle.getString("ID_ERRORSTRING2");
               
                  userError(errorString2);
                  errorBool=true;
               }
            
               else if(returnToken.equals("ibmConnectWas1032"))
               {
                  errorString3 = MyResourceBundle.getString("ID_ERRORSTRING3");
                  
                  userError(errorString3);
                  errorBool=true;
               }
               else if(returnToken.equals("ibmBndFileNotFound1"))
               {
                  errorString4 = MyResourceBundle.getString("ID_ERRORSTRING4");
               
                  userError(errorString4);
                  errorBool=true;
               }
                                  
               else
               {
                  myListTB.addItem(returnToken);
               }
            }
         
            myListTB.select(0);
         
            if(errorBool == false)
            {
               GenButton.setEnabled(true);
            }
         }

         // Reset on every database press, including the empty-user-id case, so the next press
         // starts clean.
         errorBool= false;
      }
      else if(obj.getSource() == GenButton)
      {
         //get Structname and field name suffic to add to the end
         String structnameStr = StructnameTxt.getText();
         String fieldString = FieldnameTxt.getText();

         // Joins five fields in a fixed order; for example database DB1, user U1, table T1,
         // structure S and suffix _x give "DB1?U1?T1?S?_x", and an empty structure name gives
         // "DB1?U1?T1??_x".
         String detailstr =  myListDB.getSelectedItem() + '?' 
                             + useridstr + '?'
                             + myListTB.getSelectedItem() + '?'
                             + structnameStr + '?'
                             + fieldString;

         // When a frame is already open it is re-shown with the string it was built with, and the
         // new detailstr is not used.
         if (! windowIsOpen) {
             // Pass the dialog info to the detail frame
             myDetailFrame = new DetailFrame(this, detailstr);
             // Set the default location and size of the new window
             myDetailFrame.setBounds(20, 40, 600, 400);
             myDetailFrame.repaint();
         }
         myDetailFrame.show();
      }
      else
      {
         // Quit button path; it ends the process with code 0.
         System.exit(0);
      }
   }

   /**
    * Builds and shows a new UseridError on each call, at fixed bounds, with the message it is
    * given.
    */
   public void userError(String detailstr) {
       UseridError uDialog = new UseridError(this, true, detailstr);
       uDialog.setBounds(50, 50, 500, 100);
       uDialog.show();
   }

   /**
    * Asks the native side for databases, lists each "?"-separated name, and then fills the user-id
    * field from the login name.
    */
   private void loadDB()
   {
      //call c method to get DB
      myListDB.removeAll();

      String returnString = javaDclgen.GetDB(string1);
      myListDB.removeAll();
      String returnToken;
      StringTokenizer st = new StringTokenizer(returnString, delim);
      while(st.hasMoreTokens())
      {
         returnToken = st.nextToken();
         myListDB.addItem(returnToken);
      }

      // Get userid; user.name corresponds to the logged in userid
      useridstr = System.getProperty("user.name");
      // Only the field is upper-cased; useridstr keeps the login name's case until a database
      // press reads the field.
      UseridTxt.setText(useridstr.toUpperCase());
   }

   // Closes the detail frame and marks it as no longer open
   public void closeFrame() {
       // Disposes the frame and clears the flag, so the next Generate builds a fresh DetailFrame
       // from the current selections.
       myDetailFrame.dispose();
       windowIsOpen = false;
   }
 
   public void windowOpen() {
       windowIsOpen = true;
   }   

// Display userError window
   private static void staticUserError() {
       // Static because it is called from the static initializer, where no javaDclgen instance
       // exists.
       staticUseridError uDialog = new staticUseridError(true);
       uDialog.setBounds(50, 50, 500, 100);
       uDialog.show();
   }

   public static void main(String args[])
   {
      // The constructor runs even when bigError is set; only show() is skipped below.
      javaDclgen myApp = new javaDclgen();
      // Overrides the 500x400 size set in the constructor.
      myApp.setSize(600,400);
      
      if( !bigError )
         myApp.show();
   }
}
