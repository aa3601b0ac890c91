package TaldaDex;

/**
 * The script operation class registered in DriverDefaults.providerClasses under
 * "RSSBUS.COREOPS.EXECOPERATION" (the coreExecOperation that schema scripts name). The driver's
 * code only registers the class; nothing in it calls a member.
 */
public class ExecOperation {
}
