/*
 * Runs the remoting daemon as a logging client: at initialize it checks the runtime key through
 * one of two validators and records whether it passed. It builds its namespace from the protocol
 * and supplies a RemotingProvider as its resource factory.
 */
package TaldaDex;

public class RemotingDaemon extends AbstractLoggingClient {
  
  @Override
  public void initialize() throws Exception {
    // One-element array that the key check fills as an out-parameter.
    int[] keyArg = new int[1];
    if (RuntimeKeyValidator.isEnabled())
      RuntimeKeyValidator.checkRuntimeKey(15, getClass(), this.license, keyArg); 
    else
      LicenseChecker.checkRuntimeKey(15, getClass(), this.license, keyArg); 
    String machineKey = LicenseChecker.GetMachineKey();
    String licenseType = LicenseManager.LIC_TYPE_OF_LICENSE(machineKey);
    // A positive value marks the runtime key as valid. Otherwise setRaw runs only when a non-empty
    // machine key was found.
    if (keyArg[0] > 0) {
      this.runtimeKeyValid = true;
    } else {
      if (machineKey != null && machineKey.length() > 0)
        setRaw(licenseType, "Acme JDBC Driver For MongoDB 2019"); 
    } 
  }
  
  @Override
  protected String getNamespace() {
    return this.protocol + " Remoting JDBC";
  }
  
  @Override
  public String describe() {
    return "Acme JDBC remoting daemon";
  }
  
  @Override
  protected ResourceFactory createProvider() {
    return new RemotingProvider();
  }
}
