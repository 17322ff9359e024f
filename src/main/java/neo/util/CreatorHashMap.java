package neo.util;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A hash map that creates missing entries on lookup through a
 * <code>HashEntryCreator</code>, optionally storing them.
 *
 */

public class CreatorHashMap extends HashMap implements Serializable {

	private HashEntryCreator mCreator = null;
	private boolean mStore = true;

	public CreatorHashMap() {

	}

	public CreatorHashMap( HashEntryCreator pCreator ) {
		mCreator = pCreator;
	}

	public void setStoreEntries( boolean pStore ) {
		mStore = pStore;
	}

	/**
	 * A key mapped to null counts as missing, so the creator runs again for it. With storing off,
	 * every miss creates a fresh entry.
	 */
	public synchronized Object get( Object pKey ) {
		Object tmp = super.get( pKey );
		if( tmp == null && mCreator != null ) {
			synchronized( this ) {
				// create the missing entry through the creator
				tmp = mCreator.createHashEntry( pKey );
				if( mStore ) {
					super.put( pKey, tmp );
				}
			}
		}
		return tmp;
	}
}
