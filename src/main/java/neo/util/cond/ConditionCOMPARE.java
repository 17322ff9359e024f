package neo.util.cond;

import java.util.Comparator;

import neo.util.Condition;
import neo.util.GenericType;
import neo.util.Reflector;
import neo.util.Util;

public final class ConditionCOMPARE implements Condition{

    /**
     * identifies compare method.
     */
    static public final class CompareType extends GenericType {
        private CompareType(String name){
            // The constructor is private, so only the constants below exist, and holdsFor compares
            // types by identity.
            super(name);
        }
    }
    
    static public final CompareType EQUALS = new CompareType("equals");
    static public final CompareType NOT_EQUALS = new CompareType("not equals");
    static public final CompareType LESS_THAN = new CompareType("less than");
    static public final CompareType NOT_LESS_THAN = new CompareType("not less than");
    static public final CompareType GREATER_THAN = new CompareType("greater than");
    static public final CompareType NOT_GREATER_THAN = new CompareType("not greater than");
    static public final CompareType SAME = new CompareType("same");
    static public final CompareType NOT_SAME = new CompareType("not same");
    /* range compare types: the lower bound is inclusive and the upper bound is exclusive.
     */
    static public final CompareType IN_RANGE = new CompareType("in range");
    static public final CompareType NOT_IN_RANGE = new CompareType("not in range");

    /**
     * For range types this is the inclusive lower bound.
     */
    private Object target;
    private Object upperBound;
    private CompareType type;
    private Comparator c;
    private String methodName;

    /**
     * creates a new condition object.
     */
    public ConditionCOMPARE(CompareType type, Object targetValue){
        this.target = targetValue;
        this.type = type;
    }

    /**
     * creates a new condition object.
     */
    public ConditionCOMPARE(CompareType type, Object targetValue, Comparator c){
        this.target = targetValue;
        this.type = type;
        this.c = c;
    }
    
    /**
     * creates a new condition object.
     */
    public ConditionCOMPARE(CompareType type, Comparable lower, Comparable upper){
        // No comparator is set, so holdsFor relies on the evaluated object being Comparable.
        this.type = type;
        this.target = lower;
        this.upperBound = upper;
    }
       
    /**
     * creates a new condition object.
     */
    public ConditionCOMPARE(CompareType type, Object lower, Object upper, Comparator c){
        this.type = type;
        this.c = c;
        this.target = lower;
        this.upperBound = upper;
    }

    /**
     * returns the getter method name used by the condition.
     * if the condition is set to compare the primitive value
     * of the object presented for evaluation, this will return
     * null.
     */
    public String getMethodName(){
        return methodName;
    }

    /**
     * sets the getter to use on the object being compared.
     */
    public void setMethodName(String m){
        methodName = m;
    }
    /**
     * sets the getter to use on the object being compared.
     */
    public void setPropertyName(String s){
        this.methodName = Reflector.getGetterName(s);
    }

    /**
     * returns the compare type of this condition.
     */
    public CompareType getType(){
        return type;
    }

    /**
     * returns the target value used for comparison.
     * if this is a range, the lower bound is returned.
     */
    public Object getTarget(){
        return target;
    }
    
    public boolean holdsFor(Object o) {
        // When a getter is set, its result replaces o for every comparison below.
        if (methodName != null) o = Reflector.invoke(methodName, null, o);

        // SAME and NOT_SAME test reference identity, unlike EQUALS.
        if (type == SAME) return o == target;
        if (type == NOT_SAME) return o != target;
        if (type == EQUALS) return Util.equals(o, target);
        if (type == NOT_EQUALS) return !Util.equals(o, target);

        // Ordering types need either c or a Comparable o; otherwise the cast throws
        // ClassCastException.
        int diff = 0;
        if (c != null) diff = c.compare(o, target);
        else diff = ((Comparable)o).compareTo(target);

        if (type == GREATER_THAN) return diff > 0;
        if (type == NOT_GREATER_THAN) return diff <= 0;
        if (type == LESS_THAN) return diff < 0;
        if (type == NOT_LESS_THAN) return diff >= 0;

        // Only range types reach this point, so the upper bound is compared only for them.
        int d2 = 0;
        if (c != null) d2 = c.compare(o, upperBound);
        else d2 = ((Comparable)o).compareTo(upperBound);

        // With lower 10 and upper 20, the values 10 and 19 are in range, while 9 and 20 are not.
        if (type == IN_RANGE) return diff >= 0 && d2 < 0;
        if (type == NOT_IN_RANGE) return diff < 0 || d2 >= 0;
        
        // Reached only for a type that is none of the constants above.
        throw new IllegalStateException("Unknown compare method: " + type);
    }
}
