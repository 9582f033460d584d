/*
 * A small frame shown when the native libraries fail to load: it displays a localized message from
 * the MyStaticResource bundle above an OK button. Pressing OK ends the whole process with exit
 * code 99.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

class staticUseridError extends Frame implements ActionListener 
{
   Locale locale = Locale.getDefault();
   /**
    * Looked up per instance, before the field initializer of okButton below, which reads it.
    */
   ResourceBundle MyStaticResourceBundle = ResourceBundle.getBundle("MyStaticResource",locale);
   
   Button okButton = new Button(MyStaticResourceBundle.getString("ID_OKBUTTON"));
   
   public static void main(String args[]) 
   {
      staticUseridError uDialog = new staticUseridError(true);
      uDialog.setSize(600,400);
      uDialog.show();
            
   }
   
   public staticUseridError(boolean modal)
   {
      setTitle(MyStaticResourceBundle.getString("ID_TITLESTRING"));
      Panel p1 = new Panel();
      String errorString = MyStaticResourceBundle.getString("ID_ERRORSTRING");
      p1.add(new Label(errorString));
      
      Panel p2 = new Panel();
      p2.add(okButton);
      okButton.addActionListener(this);
         
      // Add panels to window
      add(p1, BorderLayout.NORTH);
      add(p2, BorderLayout.SOUTH);
   }
      
   public void actionPerformed(ActionEvent obj)
   {
      // OK exits the whole process, not just this window, returning status 99 to the caller.
      if(obj.getSource() == okButton)
         
         System.exit(99);
         
   }      
}
