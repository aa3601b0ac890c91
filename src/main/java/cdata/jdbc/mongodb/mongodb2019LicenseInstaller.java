package cdata.jdbc.mongodb;

/**
 * STAND-IN that installs nothing: the licence installer class of the driver's package. The licence
 * checker only uses it to find the driver's jar and class loader, where it looks for a licence
 * file; no licence is installed or created here.
 */
public class mongodb2019LicenseInstaller {
}
