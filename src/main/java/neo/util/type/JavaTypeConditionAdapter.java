/*
 * Every holdsFor overload, including the Object one, gets a body that throws
 * UnsupportedOperationException. A subclass overrides only the value types its condition can
 * judge, and any other type fails at once instead of answering false.
 */
package neo.util.type;

public abstract class JavaTypeConditionAdapter implements JavaTypeCondition
{
	public boolean holdsFor(byte o) {
		throw new UnsupportedOperationException();
	}

	public boolean holdsFor(boolean b) {
		throw new UnsupportedOperationException();
	}

	public boolean holdsFor(char o) {
		throw new UnsupportedOperationException();
	}

	public boolean holdsFor(double o) {
		throw new UnsupportedOperationException();
	}

	public boolean holdsFor(float o) {
		throw new UnsupportedOperationException();
	}

	public boolean holdsFor(int o) {
		throw new UnsupportedOperationException();
	}

	public boolean holdsFor(long o) {
		throw new UnsupportedOperationException();
	}

	public boolean holdsFor(Object o) {
		throw new UnsupportedOperationException();
	}

	public boolean holdsFor(short o) {
		throw new UnsupportedOperationException();
	}
}
