/*
 * Base for packet parts that serialise into a shared byte list and report its size.
 */
package data;

import java.util.ArrayList;

public abstract class Data {

	    /**
	     * Subclasses fill this list in toArrayList, and getArrayLen returns its current size.
	     */
	    protected ArrayList<Byte> arraylist = new ArrayList<Byte>();
	    
	    public abstract ArrayList<Byte> toArrayList();
		public int getArrayLen(){
			return arraylist.size();
		};

}
