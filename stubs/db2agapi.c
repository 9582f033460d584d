/*
 * Stand-in for the database manager's administrative API library (db2agapi), which is not to be
 * had here. javaDclgen's static block and findDB2 only load it with System.loadLibrary; the native
 * library javaDcl calls nothing in it, so it is empty.
 */
