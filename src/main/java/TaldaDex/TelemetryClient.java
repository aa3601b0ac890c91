package TaldaDex;

/**
 * STAND-IN: the telemetry client of the licence checker. It sends nothing: there is no network
 * code, the installation details it is built with are not kept, and no report leaves the process.
 * setEnabled only records the switch.
 */
public class TelemetryClient {
    private boolean enabled = true;

    public TelemetryClient(String nodeId, String serialNumber, boolean trial, boolean beta, int licenseErrorCode,
            String revision) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
