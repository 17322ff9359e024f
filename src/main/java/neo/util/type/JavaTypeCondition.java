package neo.util.type;

import neo.util.Condition;

/**
 * Subclass Conditions that may hold true depending on the part of the data structure.
 */
public interface JavaTypeCondition extends Condition
{
	/**
	 * There is one overload per primitive type, so a value can be tested without boxing it.
	 */
	public boolean holdsFor(byte val);

	public boolean holdsFor(short val);

	public boolean holdsFor(char val);

	public boolean holdsFor(long val);

	public boolean holdsFor(int val);

	public boolean holdsFor(float val);

	public boolean holdsFor(double val);

	public boolean holdsFor(boolean val);
}
