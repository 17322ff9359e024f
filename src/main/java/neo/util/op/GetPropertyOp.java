/*
 * Wraps one property name as an Operation that reads it from a subject: maps and GenericBean
 * objects through a reflective call of their get method, other objects through
 * Reflector.getProperty.
 */
package neo.util.op;

import java.util.Map;

import neo.util.GenericBean;
import neo.util.Operation;
import neo.util.Reflector;

public class GetPropertyOp implements Operation  {

    String property;
    String opName;

    public GetPropertyOp(String name) {
        property = name;
        // Built once here, e.g. BeanGetter(price) for property price.
        opName = new StringBuffer().append("BeanGetter(").append(property).append(")").toString();
    }

    public Object execute(Object subject) {
        if (subject instanceof Map || subject instanceof GenericBean)
            return Reflector.invoke("get", new Object[] { property }, subject);
        else
            return Reflector.getProperty(property, subject);
    }

    public String getDescription() {
        return "";
    }

    public String getName() {
        return opName;
    }

}
