/*
 * A process-wide bus that delivers each Payload to every registered Terminal. Registration gives a
 * terminal a random hex id that no other registered terminal holds. Distribution stamps the source
 * terminal's id and class name on the payload. It then copies the terminal list under the bus lock
 * and calls acceptPayload on each copy outside that lock, so the source also receives its own
 * payload if it is registered.
 */
package neo.util.bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Category;

/**
 * This class represents a general packet transportation beast.
 */
public class ComponentBus {

  //--Logging--//
  private static Category LOGGER = Category.getInstance(ComponentBus.class);


  //--Singleton--//
    public static final ComponentBus instance = new ComponentBus();


  //--Members--//
  private final List mTerminals = new ArrayList();
  private final Map mTerminalIds = new HashMap();



  //--Constructors--//
  private ComponentBus() {
  }


  //--Factory--//
  public static ComponentBus getInstance() {
    return instance;
  }

  //--Ids--//
  public synchronized void registerTerminal(Terminal pTerminal) {
    mTerminals.add(pTerminal);
    String newId;
    do {
      // Draws again until the hex string is not already a key in mTerminalIds.
      newId = Integer.toHexString(new Random().nextInt()*Integer.MAX_VALUE);
    }
    while (mTerminalIds.containsKey(newId));

    mTerminalIds.put(newId, pTerminal);
    pTerminal.setTerminalId(newId);
  }

  public synchronized void unregisterTerminal(Terminal pTerminal) {
    mTerminals.remove(pTerminal);
    // Looks up the map entry by the terminal's current id.
    mTerminalIds.remove(pTerminal.getTerminalId());
  }


  //--Business Logic--//
  public void distributePayload(Payload pPayload) {
    // With no sender given, NopTerminal stands as the source, so getSourceTerminalClass names
    // NopTerminal.
    distributePayload(NopTerminal.instance, pPayload);
  }

  public void distributePayload(Terminal pSourceTerminal, Payload pPayload) {
    //-- prepare payload for distribution
    pPayload.setSourceTerminal( pSourceTerminal.getTerminalId() );
    pPayload.setSourceTerminalClass(pSourceTerminal.getClass().getName());


    //-- copy list of terminals
    Iterator cTerminalIt;
    synchronized (this) {
      // Terminals that register or unregister during delivery do not affect this iteration, and no
      // handler runs while the bus lock is held.
      cTerminalIt = ((List)((ArrayList)mTerminals).clone()).iterator();
    }

    //-- send payload to all Terminal
    while (cTerminalIt.hasNext()) {
      Terminal cTerminal = (Terminal)cTerminalIt.next();
      try {
        cTerminal.acceptPayload(pPayload);
      }
      catch (Throwable th) {
        // A throwing terminal is logged and skipped, so the remaining terminals still receive the
        // payload.
        LOGGER.warn("Exception occured when sending payload from " + pSourceTerminal.getName() + " to " + cTerminal.getName() + ": " + th);
        LOGGER.debug("Stack trace: ", th);
      }
    }
  }

}
