package neo.util.bus;

/**
 * This interface represents a component being able to send/receive Payload packets.
 */
public interface Terminal {
  //--Business Logic--//

  /**
   * This method is used by ComponentBus to hand over Payloads to Terminal.
   * Implementers might want to multithread this call.
   *
   * @param pPayload the Payload to be accepted by the Terminal
   */
  void acceptPayload(Payload pPayload);


  /**
   * Used by ComponentBus in its warning when delivery to or from this terminal fails.
   */
  String getName();

  /**
   * Called by ComponentBus.registerTerminal with a fresh, unused id.
   */
  void setTerminalId(String pTerminalId);

  /**
   * unregisterTerminal uses this value to remove the terminal's id entry.
   */
  String getTerminalId();
}
