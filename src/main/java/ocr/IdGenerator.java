package ocr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility to uniquely generate IDs. Each namespace, represented by a Java String, is
 * associated with a counter of Java ints, starting at zero. The namespaces and their
 * counters are reported by the keys() and value() methods.
 */
public class IdGenerator {

	/**
	 * Constructs an IdGenerator reporting no namespaces and associated sequences.
	 */
	public IdGenerator() {}

	/**
	 * Returns the next available ID in the 'basic' namespace, starting at zero as the first ID
	 * in the basic namespace. The ID returned is a Java String constructed from the 
   *'basic' parameter and an integer value.
	 * @param basic identifies the namespace for which the next ID will be generated
	 * @return a new ID at the end of the sequence of integer values in the 'basic' namespace
	 */
	public String nextId( String basic ) {
		// The namespace doubles as the prefix, so nextId("x") returns "x0", then "x1".
		return nextId( basic, basic );
	}

	/**
	 * Extends the set of namespaces in this IdGenerator by adding a namespace identified
	 * by 'callerKey' if such namespace is not yet present and extends the sequence of
	 * integers in the 'callerKey' namespace with a new value representing the next available
	 * ID. The ID returned is a Java String constructed from the 'basic' parameter and
	 * an integer value.
	 * @param basic is the prefix used to construct the ID returned
	 * @param callerKey identifies the namespace for which the next ID will be generated
	 * @return a new ID at the end of the sequence of int values in the 'callerKey' namespace
	 */
	public String nextId( String basic, String callerKey ) {
		// A new namespace starts at zero. HashMap accepts a null key, so null is a namespace too.
		if( ! _map.containsKey( callerKey )) {
			_map.put( callerKey, new Integer( 0 ));
		}
		// The stored Integer is always the next unused value, not the last one issued.
		int value = ( (Integer) _map.get( callerKey )).intValue();
		_map.put( callerKey, new Integer( value + 1 ));
		// String concatenation turns a null prefix into "null", giving "null0".
		return basic+value;
	}

	/**
	 * Returns a Java Iterator over the namespaces present in this IdGenerator, each
	 * represented by a Java String. The caller of this method must not modify the
	 * namespaces retrieved using this Iterator.
	 * @return an Iterator over the namespaces in this IdGenerator
	 */
	public Iterator keys() {
		// Iterates the live key set, so calling nextId with a new namespace during iteration makes
		// the iterator fail.
		return _map.keySet().iterator();
	}

	/**
	 * Returns the next int value of the namespace identified by the 'key' argument
	 * -- null if no such namespace exists.
	 * @param key is a Java String identifying a namespace
	 * @return the next int value associated with the key
	 */
	public Object value( String key ) {
		return _map.get( key );
	}

	/**
	 * Clears the state of this IdGenerator, i.e. the namespaces and their associated counters.
	 */
	public void clear() {
		_map.clear();
	}

	/**
	 * Returns an opaque Java Object encapsulating the current state of this IdGenerator for future
	 * reset() calls. A 'checkpoint' returned by this method should not be modified or interpreted
	 * by the caller of this method.
	 * @return the object encapsulating the IdGenerator state
	 */
	public Object checkpoint() {
		// A shallow copy is enough because nextId replaces the Integer values instead of changing
		// them, so later calls leave the checkpoint untouched.
		return new HashMap( _map );
	}

	/**
	 * Resets the state of this IdGenerator to a 'checkpoint' state previously returned by
	 * the checkpoint() method.
	 * @param checkpoint is the state to which the IdGenerator will be set, having been
	 * previously returned by the checkpoint() method
	 */
	public void reset( Object checkpoint ) {
		// Copying lets one checkpoint be restored more than once.
		_map = checkpoint == null ? null : new HashMap( (Map) checkpoint );
	}

	/**
	 * Returns a Java String encoding the namespaces of this IdGenerator and their
	 * associated counters.
	 * @return a String encoding this state
	 */
	public String toString() {
		return _map.toString();
	}

	/**
	 * Maps each namespace to the next int it will issue, as an Integer.
	 */
	protected Map _map = new HashMap();
} // IdGenerator
