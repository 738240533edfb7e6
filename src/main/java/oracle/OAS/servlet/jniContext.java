/*
 * Translates a URL path into a file path using native-filled tables: one web-server application
 * table and per-listener directory maps cached by listener key. getPathTranslated consults the
 * web-server table only when asked, then falls back to the current listener's map.
 */
package oracle.OAS.servlet;

import java.util.Hashtable;

public class jniContext {


private static Hashtable wrbappinfo;
private static Hashtable listinfo;

private static final int INFO_FROMLISTENER = 0;
private static final int INFO_FROMWEBSERV = 1;

static {
	// The library is loaded before the native call that needs it.
	System.loadLibrary("jservletn40");

	// Nothing in Java assigns wrbappinfo, so it stays null unless this native call sets it.
	getwrbappinfo();

	if ( listinfo == null ) 
		listinfo = new Hashtable();
}

private jniContext() {

}


public static String getPathTranslated(String path, int where) {
	String pathTranslated = null;
	Hashtable entries;

	if ( path == null || path.equals("") ) 
		return null;
	
	if ( where == INFO_FROMWEBSERV ) {
		pathTranslated = getPathTranslation(path, wrbappinfo);
		if ( pathTranslated != null )
			return pathTranslated;
	}
	
	entries = identifyCachedEntry(identifyListenerKey());
	if ( entries != null ) 
		pathTranslated =  getPathTranslation(path, entries);

	return pathTranslated;

}


public static synchronized Hashtable identifyCachedEntry(String listenerKey) {
	Hashtable entries = null;
	
	// find table if exists, create table if not


	if ( listinfo != null ) { 		// table exists 
		entries = (Hashtable) listinfo.get(listenerKey);
		if ( entries == null ) {
			// A listener's map is fetched natively on its first lookup and reused for later calls
			// with the same key.
			entries = getListenerDirMapInfo();
			listinfo.put(listenerKey, entries);
		}
	}

	return entries;



}


private static synchronized String getPathTranslation(String path, Hashtable entries) {
	int pos = path.length();
	String pathMatch = null;
	String file = path;
	String rtnVal = null;
	boolean found = false;

	if ( entries == null ) 
		return null;

	if ( path.lastIndexOf("/") == -1 ) 
		return null;


	// Trims the path back one segment at a time until a prefix matches: with entries {"/a":
	// "/srv/a"}, "/a/b/c.html" tries "/a/b/c.html", "/a/b", then "/a", giving "/srv/a" +
	// "/b/c.html".
	while ( pos >= 0 && !found ) {
		path = path.substring(0, pos);
		pathMatch = path;
		rtnVal = (String) entries.get(path);
	
		if ( rtnVal == null ) { 
			rtnVal = (String) entries.get(path + "/");
			// At pos 0 the prefix is empty and the root "/" matched, so its slash is not appended
			// again.
			if ( (rtnVal != null) && (pos == 0) )
				pathMatch = path + "/";
		}


	
		if ( rtnVal != null ) {
			found = true;
		}
		
		pos = path.lastIndexOf("/");
	}

	if ( found ) { 

		if (separator == null) {
			separator = System.getProperty("file.separator");
		}


		file = file.replace('/', separator.charAt(0));

		rtnVal = rtnVal + file.substring(pathMatch.length(),file.length());
	}

	return rtnVal; 	


}



private static native String identifyListenerKey();

private static native Hashtable getListenerDirMapInfo();

private static native void getwrbappinfo();

private static String separator = null;


}
