import java.util.ListResourceBundle;

/**
 * Base bundle, in English: the parent of every locale's bundle (en_US included), so it answers
 * every key that a locale's own bundle does not hold. Keys must match those requested by
 * javaDclgen, DetailFrame, UseridError and findDB2. Trailing spaces in values are part of the
 * displayed text.
 */
public class MyResource extends ListResourceBundle {

    public Object[][] getContents() 
    {
        return contents;
    }

    /**
     * Each row is a {key, value} pair. A null key or value causes NullPointerException when the
     * bundle is first read.
     */
    static final Object[][] contents = {
	{"ID_PROGRAMTITLE", "Java DCLGEN    "},
	{"ID_STRLABEL",   "Select a Database then select a Table: "},
	{"ID_DBLABEL",    "Databases: "},
	{"ID_DBBUTTON",   "Get a List of Tables for the Database "},
	{"ID_USERIDLAB",  "Table Qualifier (Required):  "},
	{"ID_STRUCTURENAMELAB", "Structure Name (Optional):   "},
	{"ID_FIELDNAMELAB",  "Field Name (Optional):   "},
	{"ID_GENBUTTON",  "Generate Include Structure for Table  "},
	{"ID_QUITBUTTON", "End  "},
	{"ID_TBLABEL",   "Tables:   "},
	{"ID_TITLESTRING",   "Save Copy File    "},
	{"ID_ERRORSTRING1", "A table qualifier must be provided!  "},
	{"ID_ERRORSTRING2", "No tables found for this table qualifier.  Please verify table qualifier is correct.  "},
	{"ID_ERRORSTRING3", "You must start the Database before using Dclgen  "},
	{"ID_ERRORSTRING4", "File 'javadcl.bnd' was not found.  Please check your 'path' variable  "},
	{"ID_ERRORSTRING5", "File 'ibmsjali.bnd' was not found.  Please check your 'path' variable  "},
	{"ID_ERRORSTRING6", "Execution problem in ibmsjali.  Possibly a timestamp error.  "},
	{"ID_ERRORSTRING7", "Sqlca.Sqlcode returned:   "},
	{"ID_ERRORSTRING8", "The structure could not be saved.  Please check the output path  "},
	{"ID_TITLESTRING2",  "Save File As...   "},
	{"ID_SAVEBUTTON",    "Save the Structure   "},
	{"ID_PATHNAMELAB",   "Output Path for Save:   "},
	{"ID_FILENAMELAB",   "Output Filename for Save:   "},
	{"ID_CHANGEBUTTON",  "Change Location and Save  "},
	{"ID_HEADINGLAB",    "Make any changes then Save the structure...  "},
	{"ID_OKBUTTON",   "OK  "},
	{"ID_TITLESTRING3",   "Java Dclgen Error    "},
	{"ID_EXIT",       "EXIT"},
    };
}
