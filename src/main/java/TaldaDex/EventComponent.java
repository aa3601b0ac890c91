package TaldaDex;

/**
 * A component that pumps AWT events while it polls (through AwtEventPump.pumpEvents). The
 * dispatch mode is read once by AwtEventPump: 1 takes events straight from the system queue,
 * any other value installs a ClearingEventQueue.
 */
class EventComponent {
    private static int dispatchMode = 0;

    private boolean dispatchEvents = true;
    private boolean guiEnabled;

    static int getDispatchMode() {
        return dispatchMode;
    }

    /** Takes effect only before AwtEventPump is first used. */
    static void setDispatchMode(int mode) {
        dispatchMode = mode;
    }

    /** Pumps pending AWT events unless dispatching has been turned off. */
    public void doEvents() {
        if (dispatchEvents) {
            AwtEventPump.pumpEvents(this);
        }
    }

    public void setDispatchEvents(boolean dispatchEvents) {
        this.dispatchEvents = dispatchEvents;
    }

    public boolean isGuiEnabled() {
        return guiEnabled;
    }

    public void setGuiEnabled(boolean guiEnabled) {
        this.guiEnabled = guiEnabled;
    }

    /** Called after each event the pump takes from the system queue; does nothing here. */
    protected void onEventDispatched() {
    }
}
