/*
 * Maps string names to objects through two parallel arrays whose slot i belong together. Entries
 * fill from index 0 with no gaps, so get stops at the first empty slot, and put grows both arrays
 * by BLKSIZE when they are full.
 */
package oracle.owas.loader;

class WRBLoaderList {
	private final int BLKSIZE=10;
	private int currentSize;

	WRBLoaderList()
	{
		currentSize=BLKSIZE;
		list=new String[currentSize];
		olist=new Object[currentSize];

	}
	
	String[] list;
	Object[] olist;

	Object get(String name)
	{
		for(int i=0;i<currentSize;i++) {
			if (list[i] == null)
				return null;
			if (list[i].equals(name))
				return olist[i];
		}
		return null;
	}

	void put(String name,Object o)
	{
		for(int i=0;i<currentSize;i++) {
			if (list[i] == null) {
				list[i] = new String(name);
				olist[i] = o;
				return;
			}
		}

		/* Grow the list */
		String[] newlist = new String[currentSize+BLKSIZE];
		Object[] onewlist = new Object[currentSize+BLKSIZE];

		for(int i=0;i<currentSize;i++) {
			newlist[i] = list[i];
			onewlist[i] = olist[i];
		}
		list = newlist;
		olist = onewlist;
		// The first new slot is the old size; for example, growing from 10 to 20 slots stores the
		// entry at index 10.
		list[currentSize] = new String(name);
		olist[currentSize] = o;
		currentSize+=BLKSIZE;
	}

}
