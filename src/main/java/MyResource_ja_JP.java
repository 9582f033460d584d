/*
 * Bundle that getBundle selects when the default locale is ja_JP. Its values are the English
 * labels with " JAPAN" appended, and any key it lacks, such as ID_TITLESTRING or ID_OKBUTTON, is
 * answered by the parent MyResource.
 */
import java.util.ListResourceBundle;

public class MyResource_ja_JP extends ListResourceBundle {

    public Object[][] getContents() 
    {
        return contents;
    }

    static final Object[][] contents = {
	{"ID_STRLABEL",   "Select a Database then select a Table: JAPAN"},
	{"ID_DBLABEL",    "Databases: JAPAN"},
	{"ID_DBBUTTON",   "Get a List of Tables for the Database JAPAN"},
	{"ID_USERIDLAB",  "Table Qualifier (Required):  JAPAN"},
	{"ID_STRUCTURENAMELAB", "Structure Name (Optional):   JAPAN"},
	{"ID_FIELDNAMELAB",  "Field Name (Optional):   JAPAN"},
	{"ID_GENBUTTON",  "Generate Include Structure for Table  JAPAN"},
	{"ID_QUITBUTTON", "End  JAPAN"},
	{"ID_TBLABEL",   "Tables:   JAPAN"},
	{"ID_EXIT",       "EXIT"},
    };
}
