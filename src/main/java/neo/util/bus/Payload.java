/*
 * A packet with a type, a publication id and a read-only attribute map. The constructors chain
 * into the three-argument one, which defaults type and properties to null and publication id to 0.
 * The source terminal fields are filled in by ComponentBus.distributePayload through
 * package-private setters.
 */
package neo.util.bus;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class represents a packet containing attributes.
 * Attributes objects can be of any type, they will be converted to String when needed.
 */
public class Payload implements Serializable {
    //--Members--//
    private String mType;
    private String mSourceTerminalClass;
    private String mSourceTerminal;
    private int mPublicationId;

    private final Map mProperties;


    //--Constructors--//
    public Payload() {
        this(null);
    }

    public Payload(String pType) {
        this(pType, null);
    }

    public Payload(String pType, int pPublicationId) {
        this(pType, pPublicationId, null);
    }

    public Payload(String pType, Properties pProperties) {
        this(pType, 0, pProperties);
    }

    public Payload(String pType, int pPublicationId, Properties pProperties) {
        mType = pType;
        mPublicationId = pPublicationId;
        Map tmpProperties = new HashMap();
        if (pProperties != null) {
            // Only entries are copied, so later changes to pProperties do not reach the payload;
            // with null the map stays empty.
            tmpProperties.putAll(pProperties);
        }
        // Wrapped read-only, so the key set from getAttributeNames cannot change the attributes.
        mProperties = Collections.unmodifiableMap(tmpProperties);
    }


    //--Properties--//
    public String getType() {
        return mType;
    }

    public String getAttribute(String pName) {
        Object retVal = mProperties.get(pName);
        // Non-String values are converted with toString; a missing name returns null.
        return (retVal == null) ? null : retVal.toString();
    }

    public Set getAttributeNames() {
        return mProperties.keySet();
    }


    //--Properties internal--//
    void setSourceTerminalClass(String pSourceTerminalClass) {
        mSourceTerminalClass = pSourceTerminalClass;
    }

    public int getPublicationId() {
        return mPublicationId;
    }

    public String getSourceTerminalClass() {
        return mSourceTerminalClass;
    }

    void setSourceTerminal(String pSourceTerminal) {
        mSourceTerminal = pSourceTerminal;
    }

    public String getSourceTerminal() {
        return mSourceTerminal;
    }

    public String toString() {
        return "Payload: type=" + mType + ";pubId=" + mPublicationId + ";attrs=" + mProperties;
    }
}
