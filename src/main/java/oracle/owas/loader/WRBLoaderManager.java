/*
 * Caches one WRBLoader per directory path and passes class loading on to it, so classes from the
 * same directory share a loader. Loaders are created without a path, and the directory is handed
 * over and set on each call before loading, with resolution always requested.
 */
package oracle.owas.loader;

import java.io.IOException;

public class WRBLoaderManager
{

	private String separator;
	/* loaders cached by directory path */

	private WRBLoaderList cache;

	public WRBLoaderManager() throws IOException
	{
		separator = System.getProperty("file.separator");
		cache =  new WRBLoaderList();
	}


	public Class ojsLoadClass(String theDirPath, String className)
	throws ClassNotFoundException
	{

		WRBLoader theLoader;

		theLoader = (WRBLoader)cache.get(theDirPath);	


		if (theLoader == null) {
			/* Create the class loader, and load the class */
			try {
				theLoader =  new WRBLoader();
				cache.put(theDirPath,theLoader);
			} catch (IOException e) {
				throw new ClassNotFoundException("class: "+theDirPath+"-"+className+" not found");
			}
		}
		return theLoader.ojsLoadClass(theDirPath, className, true);
	}
}
