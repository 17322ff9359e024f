package neo.util.cond;

import java.util.Set;

import neo.util.CollectionUtil;
import neo.util.Condition;
import neo.util.Reflector;

public final class ConditionMEMBER implements Condition{
    
    private Set set;
    String methodName;
    
    /**
     * creates a new member-in-set condition object.
     */
    public ConditionMEMBER(Object members){
        // Rejected here, so holdsFor never sees a null set.
        if( members == null ){
          throw new IllegalArgumentException("member set cannot be null");
        }
        // Membership is decided by the set's contains, which uses equals and hashCode.
        this.set = CollectionUtil.makeSet(members);
    }

    /**
     * returns the getter method name used by the condition.
     * returns null if using primitive objects for comparison.
     */
    public String getMethodName(){
        return methodName;
    }

    /**
     * sets the getter to use on the object being compared.
     */
    public void setMethodName(String name){
        this.methodName = name;
    }

    /**
     * sets the getter to use on the object being compared.
     */
    public void setPropertyName(String name){
        this.methodName = Reflector.getGetterName(name);
    }
    
    public boolean holdsFor(Object o) {
        // When a getter is set, its result is tested instead of o.
        if (methodName != null) o = Reflector.invoke(methodName, null, o);
        return set.contains(o);
    }
}
