/*
 * Drives javaDclgen and DetailFrame end to end by calling their buttons' action listeners
 * directly, then checks list items, labels, dialog texts, generated copy text and saved files. A
 * press that opens a modal dialog does not return until the dialog closes, so a daemon thread is
 * started first; it polls for the dialog, reads or fills it, and disposes it. Tests change the
 * default locale and user.dir, and they leave windows open, so closeWindows restores both values
 * and disposes every window after each test. Helpers find components by walking the container
 * tree, and they find buttons by their base-bundle label.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's jobs, run through javaDclgen and DetailFrame as they join, by pressing their
 * buttons. Needs a display (Xvfb), the native libraries in java.library.path, ODBCINI pointing at
 * stubs/odbc.ini and the server that stubs/start-db starts.
 */
public class JavaDclgenTest
{
   /**
    * Expected texts come from here, and button() matches labels against it, so button() only finds
    * buttons whose labels come from the base bundle.
    */
   private final ResourceBundle base = new MyResource();
   /**
    * JUnit 4 builds a new instance for each test, so this field and workingFolder hold the values
    * from the start of that test, and closeWindows puts them back.
    */
   private final Locale locale = Locale.getDefault();
   private final String workingFolder = System.getProperty("user.dir");
   /**
    * start() sets this field on every call. Most tests shadow it with a local variable, but
    * endClosesTheDetailFrameAndGenerateThenOpensANewOne reads it to reach the window that
    * generate() opened.
    */
   private javaDclgen app;

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /**
    * Frames that stay showing would be picked up by showing() and detailFrame() in the next test.
    */
   @After
   public void closeWindows()
   {
      for (Window window : Window.getWindows())
         window.dispose();
      Locale.setDefault(locale);
      System.setProperty("user.dir", workingFolder);
   }

   @Test
   public void startListsTheDatabasesAndPrefillsTheQualifier()
   {
      javaDclgen app = start();
      assertEquals(Arrays.asList("SAMPLE", "SAMPLEALIAS", "OFFLINE"), items(app.myListDB));
      // The qualifier is prefilled with the login name in upper case. Generate stays disabled
      // until a table list has been fetched.
      assertEquals(System.getProperty("user.name").toUpperCase(), app.UseridTxt.getText());
      assertFalse(app.GenButton.isEnabled());
   }

   @Test
   public void labelsComeFromTheLocaleBundleAndTheRestFromTheBase()
   {
      javaDclgen app = start();
      assertEquals(base.getString("ID_STRLABEL"), app.strlabel.getText());
      assertEquals(base.getString("ID_QUITBUTTON"), app.QuitButton.getLabel());

      // The locale must be set before start(), because bundles are looked up when the window is
      // built.
      Locale.setDefault(new Locale("ja", "JP"));
      app = start();
      ResourceBundle japanese = new MyResource_ja_JP();
      assertEquals(japanese.getString("ID_STRLABEL"), app.strlabel.getText());
      assertTrue(app.dbLabel.getText().endsWith("JAPAN"));
      assertEquals(japanese.getString("ID_QUITBUTTON"), app.QuitButton.getLabel());
      // The title is expected to match the base text even under ja_JP.
      assertEquals(base.getString("ID_PROGRAMTITLE"), app.getTitle());
   }

   @Test
   public void tableButtonListsTheTablesAndEnablesGenerate()
   {
      javaDclgen app = listTables("SAMPLE", "USER1");
      assertEquals(Arrays.asList("DEPARTMENT", "EMPLOYEE"), items(app.myListTB));
      assertTrue(app.GenButton.isEnabled());

      // A name longer than eight characters reaches the native side whole.
      Thread closer = whenShowing(UseridError.class, Dialog::dispose);
      // The closer starts before the press so it can dispose an error dialog if one appears.
      // Interrupting it afterwards stops a poller that found nothing, so it cannot act on a later
      // dialog.
      app = listTables("SAMPLEALIAS", "USER1");
      closer.interrupt();
      assertEquals(Arrays.asList("DEPARTMENT", "EMPLOYEE"), items(app.myListTB));
   }

   @Test
   public void tableButtonErrorsShowTheirDialogs()
   {
      // The error cases run in sequence on one window: an unknown qualifier, an empty qualifier,
      // then the OFFLINE database with a valid qualifier. The unknown-qualifier and OFFLINE cases
      // also leave Generate disabled.
      javaDclgen app = listTables("SAMPLE", "USER1");
      app.UseridTxt.setText("NOBODY");
      assertEquals(base.getString("ID_ERRORSTRING2"), errorOf(app.DBButton));
      assertFalse(app.GenButton.isEnabled());

      app.UseridTxt.setText("");
      assertEquals(base.getString("ID_ERRORSTRING1"), errorOf(app.DBButton));

      select(app.myListDB, "OFFLINE");
      app.UseridTxt.setText("USER1");
      assertEquals(base.getString("ID_ERRORSTRING3"), errorOf(app.DBButton));
      assertFalse(app.GenButton.isEnabled());
   }

   @Test
   public void generateShowsTheCopyFile()
   {
      // The structure name EMP_REC becomes the level-01 name EMP-REC, and the suffix _X is added
      // to each column as -X, so EMPNO gives EMPNO-X. The file name field defaults to the table
      // name plus .CPY.
      DetailFrame detail = generate("EMPLOYEE", "EMP_REC", "_X");
      assertEquals(base.getString("ID_TITLESTRING"), detail.getTitle());
      assertEquals("EMPLOYEE.CPY", components(detail, TextField.class).get(1).getText());
      List<String> lines = Arrays.asList(text(detail).getText().split("\n"));
      assertEquals("      * TABLE USER1.EMPLOYEE", lines.get(0));
      assertEquals("       01  EMP-REC.", lines.get(1));
      assertEquals("           10 EMPNO-X                       PIC X(6).", lines.get(2));
      // containsAll checks only that these lines are present, in any order. A VARCHAR column is
      // expected as a group with a level-49 -LEN field and a -TEXT field.
      assertTrue(lines.containsAll(Arrays.asList(
         "           10 FIRSTNME-X.",
         "              49 FIRSTNME-X-LEN PIC S9(4) COMP-5.",
         "              49 FIRSTNME-X-TEXT PIC X(12).",
         "           10 BADGE-NO-X                    PIC S9(9) COMP-5.",
         "           10 SALARY-X                      PIC S9(7)V9(2) COMP-3.",
         "           10 BONUS-X                       PIC S9(9) COMP-3.",
         "           10 RATING-X                      COMP-2.",
         "           10 CHANGED-X                     PIC X(26).")));
   }

   @Test
   public void generateFailureShowsTheCode()
   {
      // The table is picked while SAMPLE is selected, and then the database changes to OFFLINE.
      // Generation therefore fails, and the DetailFrame shows the error instead of a structure.
      javaDclgen app = listTables("SAMPLE", "USER1");
      select(app.myListTB, "EMPLOYEE");
      select(app.myListDB, "OFFLINE");
      press(app.GenButton);
      String[] lines = text(detailFrame()).getText().split("\n");
      assertEquals(base.getString("ID_ERRORSTRING6"), lines[0]);
      // \Q...\E takes the message prefix literally, and an optionally negative integer code must
      // follow it.
      assertTrue(lines[1], lines[1].matches(
         "\\Q" + base.getString("ID_ERRORSTRING7") + "\\E-?[0-9]+"));
   }

   @Test
   public void saveWritesTheEditedTextIntoTheWorkingFolder() throws Exception
   {
      // user.dir has to be set before generate(), because the path field takes its default from
      // it, with a separator added.
      System.setProperty("user.dir", folder.getRoot().getPath());
      DetailFrame detail = generate("DEPARTMENT", "", "");
      assertEquals(folder.getRoot().getPath() + File.separator,
                   components(detail, TextField.class).get(0).getText());
      TextArea text = text(detail);
      File saved = new File(folder.getRoot(), "DEPARTMENT.CPY");

      text.append("      * EDITED\n");
      press(button(detail, "ID_SAVEBUTTON"));
      // The whole text area is written. The second save replaces the file rather than appending to
      // it.
      assertEquals(text.getText(), Files.readString(saved.toPath()));

      text.setText("      * SECOND\n");
      press(button(detail, "ID_SAVEBUTTON"));
      assertEquals("      * SECOND\n", Files.readString(saved.toPath()));

      // The file is deleted before the folder, because deleting a folder only succeeds when it is
      // empty. With the folder gone, the save fails and shows ID_ERRORSTRING8.
      assertTrue(saved.delete() && folder.getRoot().delete());
      assertEquals(base.getString("ID_ERRORSTRING8"), errorOf(button(detail, "ID_SAVEBUTTON")));
   }

   @Test
   public void changeLocationSavesThereOrAtThePreviousPlaceWhenCancelled() throws Exception
   {
      System.setProperty("user.dir", folder.getRoot().getPath());
      DetailFrame detail = generate("DEPARTMENT", "", "");
      File other = folder.newFolder("other");
      List<TextField> fields = components(detail, TextField.class);

      // The handler is registered before the press, because the press blocks on the modal file
      // dialog.
      closeFileDialog(dialog -> {
         dialog.setDirectory(other.getPath() + File.separator);
         dialog.setFile("DEPT.CPY");
      });
      press(button(detail, "ID_CHANGEBUTTON"));
      assertEquals(other.getPath() + File.separator, fields.get(0).getText());
      assertEquals("DEPT.CPY", fields.get(1).getText());
      assertEquals(text(detail).getText(), Files.readString(new File(other, "DEPT.CPY").toPath()));

      text(detail).setText("      * CANCELLED\n");
      // A null file acts as Cancel. The save then goes to the path and name already in the fields,
      // overwriting DEPT.CPY with the new text.
      closeFileDialog(dialog -> dialog.setFile(null));
      press(button(detail, "ID_CHANGEBUTTON"));
      assertEquals("DEPT.CPY", fields.get(1).getText());
      assertEquals("      * CANCELLED\n", Files.readString(new File(other, "DEPT.CPY").toPath()));
   }

   @Test
   public void endClosesTheDetailFrameAndGenerateThenOpensANewOne()
   {
      DetailFrame detail = generate("DEPARTMENT", "", "");
      // While a DetailFrame is showing, a second Generate does not open another one.
      press(app.GenButton);
      assertEquals(1, showing(DetailFrame.class).size());

      press(button(detail, "ID_QUITBUTTON"));
      assertFalse(detail.isDisplayable());
      press(app.GenButton);
      assertNotSame(detail, detailFrame());
   }

   /** Starts the main window as main does. */
   private javaDclgen start()
   {
      app = new javaDclgen();
      app.setSize(600, 400);
      app.show();
      return app;
   }

   private javaDclgen listTables(String database, String qualifier)
   {
      javaDclgen app = start();
      select(app.myListDB, database);
      app.UseridTxt.setText(qualifier);
      press(app.DBButton);
      return app;
   }

   private DetailFrame generate(String table, String structure, String suffix)
   {
      javaDclgen app = listTables("SAMPLE", "USER1");
      select(app.myListTB, table);
      app.StructnameTxt.setText(structure);
      app.FieldnameTxt.setText(suffix);
      press(app.GenButton);
      return detailFrame();
   }

   private static void press(Button button)
   {
      // Every listener runs on the calling thread, so everything a press does, including any modal
      // dialog it opens, finishes before press returns.
      for (ActionListener listener : button.getActionListeners())
         listener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
   }

   /** Presses the button and returns the text of the modal error dialog that it opens. */
   private static String errorOf(Button button)
   {
      // A one-element array lets the lambda hand its result back, since the lambda can only
      // capture effectively final locals.
      String[] text = new String[1];
      whenShowing(UseridError.class, dialog -> {
         // This depends on UseridError's layout, with the message in the first label of its first
         // panel.
         text[0] = ((Label)((Panel)dialog.getComponent(0)).getComponent(0)).getText();
         dialog.dispose();
      });
      press(button);
      // The result is null if no dialog showed within the ten seconds.
      return text[0];
   }

   /** Acts on the modal file dialog that the next press opens, then closes it. */
   private static void closeFileDialog(Consumer<FileDialog> action)
   {
      whenShowing(FileDialog.class, dialog -> {
         action.accept(dialog);
         dialog.dispose();
      });
   }

   /** Acts, from the returned thread, on the first such dialog that shows within ten seconds. */
   private static <T extends Dialog> Thread whenShowing(Class<T> type, Consumer<T> action)
   {
      Thread closer = new Thread(() -> {
         // 200 polls at 50 ms each give about ten seconds. An interrupt only takes effect during
         // the sleep, where it ends the thread without acting.
         for (int i = 0; i < 200; i++) {
            List<T> dialogs = showing(type);
            if (!dialogs.isEmpty()) {
               action.accept(dialogs.get(0));
               return;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
         }
      });
      // As a daemon thread, a poller that never finds its dialog does not keep the JVM alive.
      closer.setDaemon(true);
      closer.start();
      return closer;
   }

   private static <T extends Window> List<T> showing(Class<T> type)
   {
      List<T> found = new ArrayList<>();
      // Window.getWindows() can still return hidden or disposed windows, and isShowing() filters
      // those out.
      for (Window window : Window.getWindows())
         if (type.isInstance(window) && window.isShowing())
            found.add(type.cast(window));
      return found;
   }

   private static DetailFrame detailFrame()
   {
      // If no DetailFrame is showing, get(0) throws IndexOutOfBoundsException.
      return showing(DetailFrame.class).get(0);
   }

   private static TextArea text(DetailFrame detail)
   {
      return components(detail, TextArea.class).get(0);
   }

   private Button button(Container container, String key)
   {
      // The label must equal the bundle text exactly, trailing spaces included.
      for (Button button : components(container, Button.class))
         if (button.getLabel().equals(base.getString(key)))
            return button;
      throw new AssertionError("no button " + key);
   }

   private static <T extends Component> List<T> components(Container container, Class<T> type)
   {
      List<T> found = new ArrayList<>();
      // The walk is depth-first, adding each component before its children. The tests depend on
      // this order: the path field is at index 0 and the file name field at index 1.
      for (Component component : container.getComponents()) {
         if (type.isInstance(component))
            found.add(type.cast(component));
         if (component instanceof Container)
            found.addAll(components((Container)component, type));
      }
      return found;
   }

   private static List<String> items(java.awt.List list)
   {
      List<String> items = new ArrayList<>();
      // Items are trimmed, so padded entries compare equal to plain names.
      for (String item : list.getItems())
         items.add(item.trim());
      return items;
   }

   private static void select(java.awt.List list, String item)
   {
      list.select(items(list).indexOf(item));
   }
}
