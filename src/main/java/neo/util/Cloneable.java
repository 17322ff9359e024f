package neo.util;

/**************************************************************************************************
 * This Cloneable interface is the same as java.lang.Cloneable, however it also specifies
 * the public clone() method.
 */
public interface Cloneable {

    /**
     * Returns a clone of this instance.
     * @return java.lang.Object
     */
    public abstract Object clone();

}
