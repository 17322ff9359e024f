package neo.util.bus;

/**
 * A terminal that does nothing.
 */
public class NopTerminal implements Terminal {
    /**
     * Package-level shared instance that ComponentBus uses as the source when none is given.
     */
    static final NopTerminal instance = new NopTerminal();

    /**
     * Held only for the bus. Null until setTerminalId is called.
     */
    private String mTerminalId;

    //--Business Logic--//
    public void acceptPayload(Payload pPayload) {
        // throw payload out
    }

    public String getName() {
        return "NopTerminal";
    }

    public void setTerminalId(String pTerminalId) {
        mTerminalId = pTerminalId;
    }

    public String getTerminalId() {
        return mTerminalId;
    }

}
