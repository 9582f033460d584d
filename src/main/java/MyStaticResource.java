/*
 * Fixed English bundle with no locale variants, holding an OK label, an error title and a message
 * that DB2 must be installed.
 */
import java.util.ListResourceBundle;

public class MyStaticResource extends ListResourceBundle {

    public Object[][] getContents() 
    {
        return contents;
    }

    static final Object[][] contents = {
	{ "ID_OKBUTTON", "OK  "},
	{ "ID_TITLESTRING", "Java Dclgen Error    "},
	{ "ID_ERRORSTRING", "In order to use javaDclgen, you need to have DB2 installed!  "},
    };
}
