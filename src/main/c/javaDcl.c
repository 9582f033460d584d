/*
 * javaDcl: the native part of javaDclgen. It speaks the database manager's call-level interface,
 * the ODBC API, to list the catalogued databases (GetDB), a database's tables for a table
 * qualifier (GetTB) and to generate a table's COBOL copy file (GenCpy). Every reply is a list of
 * items separated by '?', which the Java code tokenizes.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sql.h>
#include <sqlext.h>
#include "javaDclgen.h"
#include "DetailFrame.h"

#define FIELD_WIDTH 30   /* the picture of a field starts after this many characters of name */

typedef struct { char *text; size_t length, size; } Reply;

/* Appends one item, formatted as printf does, with a '?' before every item but the first. */
static void item(Reply *reply, const char *format, ...)
{
   va_list args;
   int n;

   va_start(args, format);
   n = vsnprintf(NULL, 0, format, args);
   va_end(args);
   if (reply->length + n + 2 > reply->size) {
      reply->size = (reply->length + n + 2) * 2;
      reply->text = realloc(reply->text, reply->size);
   }
   if (reply->length > 0)
      reply->text[reply->length++] = '?';
   va_start(args, format);
   vsnprintf(reply->text + reply->length, n + 1, format, args);
   va_end(args);
   reply->length += n;
}

/* Hands the reply to Java as a string and frees it. */
static jstring answer(JNIEnv *env, Reply *reply)
{
   jstring result = (*env)->NewStringUTF(env, reply->text ? reply->text : "");
   free(reply->text);
   return result;
}

/* Copies the first length characters of text into out, without leading and trailing blanks and
   cut to size - 1 characters. */
static void trim(char *out, const char *text, size_t length, size_t size)
{
   while (length > 0 && *text == ' ') {
      text++;
      length--;
   }
   while (length > 0 && text[length - 1] == ' ')
      length--;
   if (length > size - 1)
      length = size - 1;
   memcpy(out, text, length);
   out[length] = '\0';
}

/* Turns every '_' of a name into '-', as COBOL names need. */
static void cobolName(char *name)
{
   for (; *name; name++)
      if (*name == '_')
         *name = '-';
}

/* Allocates an environment and a connection handle and connects to the database alias. */
static SQLRETURN connectTo(const char *alias, SQLHENV *henv, SQLHDBC *hdbc)
{
   *hdbc = SQL_NULL_HDBC;
   if (!SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_ENV, SQL_NULL_HANDLE, henv)))
      return SQL_ERROR;
   SQLSetEnvAttr(*henv, SQL_ATTR_ODBC_VERSION, (SQLPOINTER)SQL_OV_ODBC3, 0);
   if (!SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_DBC, *henv, hdbc)))
      return SQL_ERROR;
   return SQLConnect(*hdbc, (SQLCHAR *)alias, SQL_NTS, NULL, 0, NULL, 0);
}

/* Frees the statement, disconnects when connected and frees the connection and environment. */
static void disconnect(SQLHENV henv, SQLHDBC hdbc, SQLHSTMT hstmt, int connected)
{
   if (hstmt != SQL_NULL_HSTMT)
      SQLFreeHandle(SQL_HANDLE_STMT, hstmt);
   if (connected)
      SQLDisconnect(hdbc);
   if (hdbc != SQL_NULL_HDBC)
      SQLFreeHandle(SQL_HANDLE_DBC, hdbc);
   if (henv != SQL_NULL_HENV)
      SQLFreeHandle(SQL_HANDLE_ENV, henv);
}

/* The database names from SQLDataSources. X is not used. */
JNIEXPORT jstring JNICALL Java_javaDclgen_GetDB(JNIEnv *env, jclass cls, jstring X)
{
   Reply reply = { NULL, 0, 0 };
   SQLHENV henv;
   SQLCHAR name[SQL_MAX_DSN_LENGTH + 1], description[256];
   SQLSMALLINT nameLength, descriptionLength;
   SQLUSMALLINT direction = SQL_FETCH_FIRST;

   if (SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_ENV, SQL_NULL_HANDLE, &henv))) {
      SQLSetEnvAttr(henv, SQL_ATTR_ODBC_VERSION, (SQLPOINTER)SQL_OV_ODBC3, 0);
      while (SQL_SUCCEEDED(SQLDataSources(henv, direction, name, sizeof name, &nameLength,
                                          description, sizeof description, &descriptionLength))) {
         item(&reply, "%s", (char *)name);
         direction = SQL_FETCH_NEXT;
      }
      SQLFreeHandle(SQL_HANDLE_ENV, henv);
   }
   return answer(env, &reply);
}

/*
 * X is "database?qualifier". The reply is the qualifier's table names, or the marker
 * ibmConnectWas1032 when the database cannot be reached, or ibmFetchWas100 when it has no table
 * for the qualifier.
 */
JNIEXPORT jstring JNICALL Java_javaDclgen_GetTB(JNIEnv *env, jclass cls, jstring X)
{
   Reply reply = { NULL, 0, 0 };
   const char *in = (*env)->GetStringUTFChars(env, X, NULL);
   char alias[SQL_MAX_DSN_LENGTH + 1], qualifier[256];
   SQLCHAR name[256];
   SQLLEN nameLength;
   SQLHENV henv = SQL_NULL_HENV;
   SQLHDBC hdbc;
   SQLHSTMT hstmt = SQL_NULL_HSTMT;
   const char *split = strchr(in, '?');
   int connected;

   trim(alias, in, split - in, sizeof alias);
   trim(qualifier, split + 1, strlen(split + 1), sizeof qualifier);
   (*env)->ReleaseStringUTFChars(env, X, in);

   connected = SQL_SUCCEEDED(connectTo(alias, &henv, &hdbc));
   if (!connected) {
      item(&reply, "ibmConnectWas1032");
   }
   else {
      if (SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_STMT, hdbc, &hstmt))
          && SQL_SUCCEEDED(SQLTables(hstmt, NULL, 0, (SQLCHAR *)qualifier, SQL_NTS, NULL, 0,
                                     (SQLCHAR *)"TABLE", SQL_NTS))) {
         while (SQL_SUCCEEDED(SQLFetch(hstmt))
                && SQL_SUCCEEDED(SQLGetData(hstmt, 3, SQL_C_CHAR, name, sizeof name, &nameLength)))
            item(&reply, "%s", (char *)name);
      }
      if (reply.length == 0)
         item(&reply, "ibmFetchWas100");
   }
   disconnect(henv, hdbc, hstmt, connected);
   return answer(env, &reply);
}

/* Appends the error marker and the native error of the handle's first diagnostic record. */
static void failure(Reply *reply, SQLSMALLINT type, SQLHANDLE handle)
{
   SQLCHAR state[6], message[SQL_MAX_MESSAGE_LENGTH];
   SQLINTEGER code = 0;
   SQLSMALLINT messageLength;

   SQLGetDiagRec(type, handle, 1, state, &code, message, sizeof message, &messageLength);
   item(reply, "ibmIBMSJALIError");
   item(reply, "%d", (int)code);
}

/*
 * X is "database?qualifier?table?structure name?field name suffix", the last two possibly empty.
 * The reply is the lines of the table's COBOL copy file, or the error marker ibmIBMSJALIError
 * followed by the native error code (100 when the table has no column).
 */
JNIEXPORT jstring JNICALL Java_DetailFrame_GenCpy(JNIEnv *env, jclass cls, jstring X)
{
   Reply reply = { NULL, 0, 0 };
   const char *in = (*env)->GetStringUTFChars(env, X, NULL);
   char fields[5][256] = { "", "", "", "", "" };
   char field[520], picture[40], *structure;
   const char *start = in, *end;
   SQLCHAR column[256];
   SQLSMALLINT type;
   SQLINTEGER size;
   SQLSMALLINT scale;
   SQLLEN indicator;
   size_t length;
   SQLHENV henv = SQL_NULL_HENV;
   SQLHDBC hdbc;
   SQLHSTMT hstmt = SQL_NULL_HSTMT;
   int i, connected, columns = 0;

   /* Split on '?', keeping the empty fields. */
   for (i = 0; i < 5 && start; i++) {
      end = strchr(start, '?');
      trim(fields[i], start, end ? (size_t)(end - start) : strlen(start), sizeof fields[i]);
      start = end ? end + 1 : NULL;
   }
   (*env)->ReleaseStringUTFChars(env, X, in);

   connected = SQL_SUCCEEDED(connectTo(fields[0], &henv, &hdbc));
   if (!connected) {
      failure(&reply, SQL_HANDLE_DBC, hdbc);
   }
   else if (!SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_STMT, hdbc, &hstmt))
            || !SQL_SUCCEEDED(SQLColumns(hstmt, NULL, 0, (SQLCHAR *)fields[1], SQL_NTS,
                                         (SQLCHAR *)fields[2], SQL_NTS, NULL, 0))) {
      failure(&reply, SQL_HANDLE_STMT, hstmt);
   }
   else {
      item(&reply, "      * TABLE %s.%s", fields[1], fields[2]);
      structure = fields[3][0] ? fields[3] : fields[2];
      cobolName(structure);
      item(&reply, "       01  %s.", structure);
      while (SQL_SUCCEEDED(SQLFetch(hstmt))) {
         SQLGetData(hstmt, 4, SQL_C_CHAR, column, sizeof column, &indicator);
         SQLGetData(hstmt, 5, SQL_C_SSHORT, &type, 0, &indicator);
         size = 0;
         SQLGetData(hstmt, 7, SQL_C_SLONG, &size, 0, &indicator);
         scale = 0;
         SQLGetData(hstmt, 9, SQL_C_SSHORT, &scale, 0, &indicator);
         snprintf(field, sizeof field, "%s%s", (char *)column, fields[4]);
         cobolName(field);
         columns++;

         switch (type) {
         case SQL_SMALLINT: strcpy(picture, "PIC S9(4) COMP-5"); break;
         case SQL_INTEGER:  strcpy(picture, "PIC S9(9) COMP-5"); break;
         case SQL_BIGINT:   strcpy(picture, "PIC S9(18) COMP-5"); break;
         case SQL_DECIMAL:
         case SQL_NUMERIC:
            if (scale > 0)
               snprintf(picture, sizeof picture, "PIC S9(%d)V9(%d) COMP-3",
                        (int)(size - scale), (int)scale);
            else
               snprintf(picture, sizeof picture, "PIC S9(%d) COMP-3", (int)size);
            break;
         case SQL_REAL:     strcpy(picture, "COMP-1"); break;
         case SQL_FLOAT:
         case SQL_DOUBLE:   strcpy(picture, "COMP-2"); break;
         case SQL_TYPE_DATE:
         case SQL_DATE:     strcpy(picture, "PIC X(10)"); break;
         case SQL_TYPE_TIME:
         case SQL_TIME:     strcpy(picture, "PIC X(8)"); break;
         case SQL_TYPE_TIMESTAMP:
         case SQL_TIMESTAMP: strcpy(picture, "PIC X(26)"); break;
         case SQL_VARCHAR:
         case SQL_LONGVARCHAR:
         case SQL_WVARCHAR:
         case SQL_WLONGVARCHAR:
            item(&reply, "           10 %s.", field);
            item(&reply, "              49 %s-LEN PIC S9(4) COMP-5.", field);
            item(&reply, "              49 %s-TEXT PIC X(%d).", field, (int)size);
            continue;
         default:           snprintf(picture, sizeof picture, "PIC X(%d)", (int)size); break;
         }
         length = strlen(field);
         item(&reply, "           10 %s%*s%s.", field,
              length < FIELD_WIDTH ? (int)(FIELD_WIDTH - length) : 1, "", picture);
      }
      if (columns == 0) {
         reply.length = 0;
         item(&reply, "ibmIBMSJALIError");
         item(&reply, "100");
      }
   }
   disconnect(henv, hdbc, hstmt, connected);
   return answer(env, &reply);
}
