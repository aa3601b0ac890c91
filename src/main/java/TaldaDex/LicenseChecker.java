/*
 * Validates the installed product license and reports its status. When the class loads, the static
 * block reads the node id and the machine key and passes them, with the trial, beta and error
 * flags, to a shared telemetry client. The main path is checkMachineKey, then
 * verifyLicenseForInstance, then readLicenseEntry. That path finds a license file next to the
 * driver jar, in the user's home folder or on the classpath, parses one registry-style section,
 * and checks the machine key's signature, activation and expiry through inherited LIC_ routines.
 * Runtime keys are checked by verifyRuntimeKeyBytes, which falls back to the machine-key path, and
 * checkOEMStack matches caller classes on the current stack. The static fields licensePath and
 * machineKey cache the found file and the first machine key across calls.
 */
package TaldaDex;

import cdata.jdbc.mongodb.mongodb2019LicenseInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.util.Hashtable;

public class LicenseChecker extends LicenseManager {
	/**
	 * Absolute path of the license file found by findLicenseFile. It is reused while that file
	 * still exists, and is reset to null by clearLicenseCache or by a failed search.
	 */
	private static String licensePath = null;
	/**
	 * First machine key stored by the checkRuntimeKey fallback. It stays "" until then.
	 */
	private static String machineKey = "";

	/**
	 * Version letter passed to both the runtime-key and the data-key version checks.
	 */
	public static final char PROD_VER_MAJ = 'E';
	
	// Pairs of OEM key and the comma-separated caller class names (a trailing '*' matches a prefix)
	private static final String[] oemStackTable = {
		"Sisense_9d1a0c2cdc774018b5b34e320a6ba734_v1.0",
		"com.sisense.connectors.GenericJDBC",

		"DataSync_Source_v1.0",
		"rssbus.syncops.*,rssbus.appops.*",
		"DataSync_Destination_v1.0",
		"rssbus.syncops.*,rssbus.appops.*",		
		
		"Collibra_8ec05d292ff741c2a0f5130cee555c36_v1.0",
		"com.collibra.jobserver.*",
		"Collibra_8ec05d292ff741c2a0f5130cee555c36_v1.0",
		"com.collibra.connect.*",
		
		"Periscope_3e54653b200f482f947cbd1d83121c8a_v1.0",
		"com.periscope.connectors.CDataConnector",
		
		"APOSSystems_74c896b078aa4c82a8dec215d253954f_v1.0",
		"ca.on.apos.connection.ConnectionHandler",

		"Sesame_7e7ef77f05774c37b46e0473a3d6b61c_v1.0",
		"com.relationaljunction.driver.JdbcSchema",
		
		"Securiti_6a7bc532e00b421184c952b570053ecd_v1.0",
		"ai.securiti.connectors.*",
		
		"CloudHub_a22ac085f5fb4caf9a0f14fdbfedeb2b_v1.0",
		"cloudhub.JDBCDsWrapper,cloudhub.ApiDsWrapper"
	};
	
	/**
	 * Assigned once in the static block; getTelemetryInstance hands out this shared instance.
	 */
	private static TelemetryClient telemetry;
	
	/**
	 * Section path looked up in the license file. readLicenseEntry wraps it as
	 * "[HKEY_LOCAL_MACHINE\...]", and verifyLicenseForInstance may append a "\<instance>" suffix.
	 */
	private static final String registryKeyPath = "SOFTWARE\\CData\\RT\\DGREV";

	static {
		
		// Each lookup has its own guard, so a failure only replaces that one value with a
		// placeholder and the telemetry client is still created.
		String nodeId;
		try {
			nodeId = LIC_GETNODEID();
		} catch (Exception e) {
			nodeId = "UnknownNodeId";
		}
		
		// One-element arrays serve as out parameters filled by checkMachineKey. The error code
		// starts at -1, so a failure before any check leaves -1.
		boolean[] isTrial = new boolean[1];
		isTrial[0] = false;
		boolean[] isBeta = new boolean[1];
		isBeta[0] = false;
		int[] licenseErrorCode = new int[1];
		licenseErrorCode[0] = -1;
		
		String serialNumber;
		try {
			// resolveMachineKey throws when the license is invalid, but checkMachineKey stores the
			// error code before throwing, so licenseErrorCode[0] still reaches the telemetry
			// client.
			serialNumber = resolveMachineKey(isTrial, isBeta, licenseErrorCode);
		} catch (Exception e) {
			serialNumber = "UnknownSerialNumber";
		}
		
		telemetry = new TelemetryClient(
				nodeId,
				serialNumber,
				isTrial[0],
				isBeta[0],
				licenseErrorCode[0],
				"DGREV");

		// Telemetry is switched off only when isKeyAccepted accepts the serial number.
		if (isKeyAccepted(serialNumber)){
			telemetry.setEnabled(false);
		}
	}
	
	/**
	 * Writes 16 bytes into bSourceKey from index 0, so the array must hold at least 16. When iMix
	 * is non-zero, mixBytes then scrambles those bytes in place. Callers pass the result as the
	 * signing key to readLicenseEntry.
	 */
	static void loadKeyPartA(byte[] bSourceKey, int iMix) {
		int nIdx = 0;
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
	    bSourceKey[nIdx++] = (byte)'X';
		
		if (0 != iMix)
		  {
			mixBytes(bSourceKey, (byte)'R', (byte)'V');
		  }
	}

	/**
	 * Shorthand that always mixes; every caller in this class uses this form.
	 */
	static void loadKeyPartA( byte[] bSourceKey ) {
		loadKeyPartA(bSourceKey, 1);
	}

	/**
	 * Same layout as loadKeyPartA: 16 bytes from index 0, mixed when iMix is non-zero. The result
	 * is the key used to verify and to make runtime keys.
	 */
	static void loadKeyPartB(byte[] bDestKey, int iMix) {
		int nIdx = 0;
		
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		bDestKey[nIdx++] = (byte)'X';
		
	    if (0 != iMix)
	    {
	      mixBytes(bDestKey, (byte)'R', (byte)'V');
	    }

	}

	/**
	 * Shorthand that always mixes.
	 */
	static void loadKeyPartB( byte[] bDestKey ) {
		loadKeyPartB(bDestKey, 1);
	}
	
	public static TelemetryClient getTelemetryInstance(){
		return telemetry;
	}
	
	/**
	 * Splits oemStr on commas. For each name equal to a table key, it checks whether any frame of
	 * the current thread's stack belongs to one of that key's listed classes. The version is the
	 * text after the key's last '_', lowercased, and only versions starting with "v1." are
	 * checked. Returns false for a null split, an unknown name or no matching frame.
	 */
	public static boolean checkOEMStack(String oemStr)
	{
		String oemName;
		String classNameS;
		String[] oems;
		String[] classNames;
		String oemCacheKey;
		String versionS;
		int offset;

		oems = Strings.split(oemStr, true, ",", true);
		if (oems == null)
		{
			return false;
		}
		for (int j = 0; j < oems.length; j++)
		{
			oemName = oems[j];
			
			for (int i = 0; i < oemStackTable.length; i += 2)
			{
				oemCacheKey = oemStackTable[i];
				if (oemName.equals(oemCacheKey))
				{
					versionS = "v1.";
					// Without an underscore the default "v1." stands, so such a key is still
					// treated as version 1.
					if ((offset = oemCacheKey.lastIndexOf("_")) > -1)
					{
						versionS = oemCacheKey.substring(offset + 1).toLowerCase();
					}

					classNameS = oemStackTable[i + 1];
					classNames = Strings.split(classNameS, true, ",", true);
					// An empty class list has nothing to match, so the loop moves on to the next
					// table entry.
					if ((classNames == null) || (classNames.length <= 0)){
					}
					else if ( versionS.startsWith("v1.") ){
						boolean[] wildcard = new boolean[classNames.length];
						for (int k = 0; k < classNames.length; k++)
						{
							// A trailing '*' turns the entry into a prefix: "com.example.*"
							// becomes "com.example." and matches a frame class such as
							// "com.example.Job".
							wildcard[k] = (classNames[k].charAt(classNames[k].length() - 1) == '*');
							if (wildcard[k])
							{
								classNames[k] = classNames[k].substring(0, classNames[k].length() - 1);
							}
						}

						// The first matching frame ends the whole search with true.
						for (StackTraceElement stackRow : Thread.currentThread().getStackTrace())
						{
							for (int k = 0; k < classNames.length; k++)
							{
								if (wildcard[k])
								{
									if (stackRow.getClassName().startsWith(classNames[k]))
									{
										return true;
									}
								}
								else
								{
									if (stackRow.getClassName().equals(classNames[k]))
									{
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Maps error code 9 to the expired-trial text and 8 to the activation text; any other code
	 * yields null.
	 */
	static String getActivationMessage(int errorCode) {
		if (errorCode == 9) {
			return "<EXPIRED TRIAL KEY>";
		} else if (errorCode == 8) {
			return "<LICENSE ACTIVATION REQUIRED>";
		}
		
		return null;
	}
	
	/**
	 * Returns "" until checkRuntimeKey has fallen back to the machine-key check once.
	 */
	public static String GetMachineKey() {
		return machineKey;
	}
	
	/**
	 * Appends a NUL terminator before converting, so the byte routines receive a C-style string. A
	 * null key stays null and is reported as 18 by verifyRuntimeKeyBytes.
	 */
	public static void checkRuntimeKey(int iProdVerMaj, final Class loadClass, final String strLicenseKey, int[] licenseErrorCode) {
		checkRuntimeKey(iProdVerMaj, loadClass, strLicenseKey != null ? getBytes(strLicenseKey + '\000') : null, licenseErrorCode);
	}

	/**
	 * If the runtime key verifies with 0, nothing else happens. Otherwise the installed machine
	 * license is checked instead, and its key is cached in machineKey the first time. A failing
	 * check is rethrown as a RuntimeException carrying only the message. The exception is the
	 * Dalvik VM, where the method sets the error code to 10 and returns.
	 */
	public static void checkRuntimeKey(int iProdVerMaj, final Class loadClass, final byte[] bLicenseKey, int[] licenseErrorCode) {
		if (verifyRuntimeKeyBytes(iProdVerMaj, loadClass, bLicenseKey) != 0) {
			try {
				String[] cacheMachineKey = new String[1];
				cacheMachineKey[0] = "";
				checkMachineKey(iProdVerMaj, loadClass, new int[1], cacheMachineKey, true, licenseErrorCode);
				// Only the first successful fallback fills the cache; later calls keep the earlier
				// key.
				if (machineKey.equals("")) {
					machineKey = cacheMachineKey[0];
				}
			} catch (Exception e) {
				String vmName = System.getProperty("java.vm.name");
				if ((!(vmName == null) && (vmName.equalsIgnoreCase("Dalvik")))) {
					licenseErrorCode[0] = 10;
				} else {
					throw new RuntimeException(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Public string form, using the same NUL-terminating conversion as checkRuntimeKey.
	 */
	public static int verifyRuntimeKey(int iProdVerMaj, final Class loadClass, final String strLicenseKey) {
		return verifyRuntimeKeyBytes(iProdVerMaj, loadClass, strLicenseKey != null ? getBytes(strLicenseKey + '\000') : null);
	}
	
	/**
	 * Returns 18 for a null key, otherwise the result of LIC_VERIFY_RTKEY with the part-B key.
	 * Only when that result is 0 is the key's version checked against PROD_VER_MAJ, so the first
	 * non-zero code wins.
	 */
	static int verifyRuntimeKeyBytes(int iProdVerMaj, final Class loadClass, final byte[] bLicenseKey) {
		if (bLicenseKey == null) {
			return 18;
		}
		// 17 bytes: the 16 written by loadKeyPartB, plus one left at zero.
		byte[] bKeyB = new byte[17];
		loadKeyPartB(bKeyB);
		int res = LIC_VERIFY_RTKEY(bLicenseKey, bKeyB, iProdVerMaj);
		if (0 == res) {
			res = LIC_CHECK_RTKEY_VERSION(bLicenseKey, PROD_VER_MAJ);
		}
		return res;
	}
	
	/**
	 * Returns the cached machineKey only when it is non-empty and all three out arrays are null.
	 * Otherwise it runs checkMachineKey with gennewkey true and returns the key read from the
	 * license file, not checkMachineKey's return value. Null arrays are replaced with local ones
	 * so the callee can write into them. Exceptions from checkMachineKey propagate to the caller.
	 */
	static String resolveMachineKey(boolean[] isTrial, boolean[] isBeta, int[] licenseErrorCode)
			throws Exception {
		
		String tempMachineKey = machineKey;
		if (tempMachineKey == null || tempMachineKey.length() == 0 || isTrial != null || isBeta != null || licenseErrorCode != null) {
			String[] cacheMachineKey = new String[1];
			cacheMachineKey[0] = "";
			
			if (isTrial == null){
				isTrial = new boolean[1];
			}
			
			if (isBeta == null){
				isBeta = new boolean[1];	
			}
			
			if (licenseErrorCode == null){
				licenseErrorCode = new int[1];	
			}
			
			checkMachineKey(15, null, licenseErrorCode, cacheMachineKey, true, new int[1], isBeta, isTrial);
			tempMachineKey = cacheMachineKey[0];
		}
		return tempMachineKey;
	}
	
	/**
	 * Opens the license file packaged as a classpath resource, found through the installer class's
	 * class loader. Returns null when the loader or the resource is missing, which
	 * readLicenseEntry reports as 6.
	 */
	private static Reader openLicenseResource() {
		ClassLoader classLoader = new mongodb2019LicenseInstaller().getClass().getClassLoader();
		if (classLoader == null) {
			return null;
		}
		InputStream inputStream = classLoader.getResourceAsStream("cdata.jdbc.mongodb.lic");
		if (inputStream == null) {
			return null;
		}
		return new InputStreamReader(inputStream);
	}

	/**
	 * Builds the path of a license file in the folder holding the driver jar, starting from the
	 * URL of the installer class file. Example: "file:/opt/lib/<driver jar>!/pkg/Cls.class" drops
	 * "file:" (start index 5), stops at '!', finds the jar name, and cuts at the '/' before it to
	 * get "/opt/lib". It then appends "/" and the license file name and URL-decodes the result.
	 * Any exception, or no '/' before the name, yields "".
	 */
	private static String getJarLicensePath() {
		String jarLicensePath = "";
		try {
			String sLicenseFile;
			int iStartIdx;
			mongodb2019LicenseInstaller instTemp = new mongodb2019LicenseInstaller();
			Class jarClass = instTemp.getClass();
			sLicenseFile = "/" + jarClass.getName().replace('.', '/') + ".class";
			String jarOffset = jarClass.getResource(sLicenseFile).getFile();
			// Backslashes become '/' so the slash searches below also work on Windows paths.
			if ( File.separator.equals("\\")) { jarOffset = jarOffset.replace('\\', '/'); }
			iStartIdx = 0;
			if (jarOffset.startsWith("file:")) {
				iStartIdx = 5;
			}
			int iEndIdx = jarOffset.indexOf("!");
			if (iEndIdx < 0) {
				iEndIdx = jarOffset.length();
			}
			// If the jar name is absent, the fallbacks are a "deploy.jar" name, then the class
			// file path itself, then the end of the string.
			int iJarVerIdx = jarOffset.lastIndexOf("cdata.jdbc.mongodb.jar", iEndIdx);
			if (iJarVerIdx < 0) {
				iJarVerIdx = jarOffset.lastIndexOf("deploy.jar", jarOffset.length());
			}
			if ( iJarVerIdx < 0 ) {
				iJarVerIdx = jarOffset.lastIndexOf( sLicenseFile, jarOffset.length() );
			}
			if ( iJarVerIdx < 0 ) {
				iJarVerIdx = jarOffset.length();
			}
			iEndIdx = jarOffset.lastIndexOf("/", iJarVerIdx);
			if ( iEndIdx < 0 ) {
				return jarLicensePath;
			}
			jarLicensePath = jarOffset.substring(iStartIdx, iEndIdx);
			jarLicensePath = URLDecoder.decode(jarLicensePath + "/cdata.jdbc.mongodb.lic");
		} catch (Exception e) {
		}
		return jarLicensePath;
	}

	/**
	 * Returns the license path inside a hidden folder under user.home, adding a separator when the
	 * home path lacks one. Returns "" when user.home is unset or decoding fails.
	 */
	private static String getUserLicensePath() {
		String sPathOffset = System.getProperty("user.home");
		String licPath = "";
		try {
			if (sPathOffset != null) {
				if (!sPathOffset.endsWith(File.separator)) {
					sPathOffset = sPathOffset + File.separator;
				}
				licPath = URLDecoder.decode(sPathOffset + ".CData" + File.separator + "cdata.jdbc.mongodb.lic");
			}
		} catch (Exception e) {
		}
		return licPath;
	}

	/**
	 * Prefers the cached path while that file exists, then the jar folder, then the user home, and
	 * caches the absolute path of the first file that exists. The home folder is tried only when
	 * the jar path is non-empty. When nothing is found the cache is cleared and null is returned,
	 * and readLicenseEntry then tries the classpath resource.
	 */
	private static String findLicenseFile() {
		if ((licensePath != null) && (new File(licensePath).exists())) {
			return licensePath;
		}
		String str1 = getJarLicensePath();
		if (str1 != "") {
			File localFile = new File(str1);
			if (localFile.exists()) {
				licensePath = localFile.getAbsolutePath();
				return licensePath;
			}
			str1 = getUserLicensePath();
			if (str1 != "") {
				localFile = new File(str1);
				if (localFile.exists()) {
					licensePath = localFile.getAbsolutePath();
					return licensePath;
				}
			}
		}
		licensePath = null;
		return licensePath;
	}

	/**
	 * Removes characters found in stripChars from both ends. trimChars("\"abc\"", "\"") gives
	 * "abc", and a string made only of such characters gives "". The same instance is returned
	 * when nothing was removed.
	 */
	private static String trimChars(String strToTrim, String stripChars) {
		char[] carrayToTrim = strToTrim.toCharArray();
		int i1 = 0;
		int i2 = carrayToTrim.length;

		while ((i1 < i2) && (stripChars.indexOf(carrayToTrim[(i1)]) > -1)) {
			i1++;
		}

		while ((i1 < i2) && (stripChars.indexOf(carrayToTrim[(i2 - 1)]) > -1)) {
			i2--;
		}

		return (i1 > 0) || (i2 < carrayToTrim.length) ? strToTrim.substring(i1, i2) : strToTrim;
		
	}

	// Reads the license section for the given key path and validates its signature, activation and expiration.
	private static int readLicenseEntry(String registryKeyPath, byte[] sigKey, String[] cacheMachineKey, byte[][] bootKeyByRef) throws IOException {
		// bMachineID starts as '*' (42) followed by 0, the marker for keys that need no node-bound
		// activation.
		byte[] bMachineID = new byte[20];
		bMachineID[0] = 42;
		bMachineID[1] = 0;
		String licPath = findLicenseFile();
		Reader licReader;
		// A found file is read from disk; otherwise the classpath resource is tried, and if
		// neither exists the result is 6.
		if (licPath == null) {
			licReader = openLicenseResource();
		} else {
			licReader = new FileReader(licPath);
		}
		if (licReader == null) {
			return 6;
		}
		Hashtable licHashTable = new Hashtable();
		BufferedReader licBufReader = new BufferedReader(licReader);
		try {
			String licLine;
			String sectionHeader = "[HKEY_LOCAL_MACHINE\\" + registryKeyPath + "]";
			// Lines are skipped up to the section header, compared ignoring case; a file without
			// the header returns 6.
			while (((licLine = licBufReader.readLine()) != null) && (!licLine.equalsIgnoreCase(sectionHeader))) {
				continue;
			}
			if (licLine == null) {
				return 6;
			}
			String trimmerStr = "\"";
			// Entries run until a blank line or end of file. Each line is split at its first '=',
			// and quotes are stripped from both ends of the name and the value. A line without '='
			// makes substring throw, and the finally block still closes the reader.
			while (((licLine = licBufReader.readLine()) != null) && (licLine.length() != 0)) {
				int licLnDivider = licLine.indexOf("=");
				String entryName = licLine.substring(0, licLnDivider);
				entryName = trimChars(entryName, trimmerStr);
				String entryValue = licLine.substring(licLnDivider + 1);
				licHashTable.put(entryName, trimChars(entryValue, trimmerStr));
			}
		} finally {
			licBufReader.close();
		}
		// The "@" entry holds the machine key. It is handed back through cacheMachineKey and,
		// NUL-terminated, through bootKeyByRef before any check runs, so callers see it even when
		// a later check fails.
		if (!licHashTable.containsKey("@")) {
			return 6;
		}
		cacheMachineKey[0] = ((String) licHashTable.get("@"));
		byte[] machineKeyAsBytes = getBytes(cacheMachineKey[0] + '\000');
		bootKeyByRef[0] = machineKeyAsBytes;
		// After normalizeKey, a leading zero byte marks an unusable key, reported as 7.
		normalizeKey(machineKeyAsBytes, 0);
		if (machineKeyAsBytes[0] == 0) {
			return 7;
		}
		// Byte 5 is the license class. An invalid class gives 10. A class that needs no activation
		// keeps the '*' marker; any other class is bound to this machine's node id.
		if (!LIC_CLASS_VALID(machineKeyAsBytes[5])) {
			return 10;
		}
		if (LIC_CLASS_NOACTIVATION(machineKeyAsBytes[5])) {
			bMachineID[0] = 42;
			bMachineID[1] = 0;
		} else {
			bMachineID = getBytes(LIC_GETNODEID());
		}
		byte[] machineKey = null;
		try {
			// The activation entry is named by the first 8 characters of the node id, or by "*"
			// for the marker. A missing entry or any exception gives 8.
			String machineIdPrefix = getString(bMachineID, 0, 8);
			if (machineIdPrefix.charAt(0) == '*') {
				machineIdPrefix = "*";
			}
			String activationKey = null;
			if (licHashTable != null) {
				activationKey = (String) licHashTable.get(machineIdPrefix);
			}
			if (activationKey == null) {
				return 8;
			}
			machineKey = getBytes(activationKey + '\000');
		} catch (Exception localException) {
			return 8;
		}
		int result;
		// With the '*' marker, no machine id takes part in the signature check.
		if (bMachineID[0] == 42) {
			result = LIC_VERSIG(machineKeyAsBytes, null, machineKey, sigKey);
		} else {
			result = LIC_VERSIG(machineKeyAsBytes, bMachineID, machineKey, sigKey);
		}
		if (result == 0) {
			result = LIC_CHECK_DTKEY_VERSION(machineKeyAsBytes, PROD_VER_MAJ);
		}
		// A bad signature and a wrong version both report 8. Only a passing key reaches the
		// expiration check, whose result is returned unchanged.
		if (result != 0) {
			return 8;
		}
		result = LIC_CHECK_EXPIRATION(machineKeyAsBytes);
		return result;
	}
	
	/**
	 * Reads the main section and returns any error, or 0 for a null key or a key not of
	 * single-control class. For a single-control key, the two digits at key bytes 6 and 7 must
	 * equal iProdVerMaj: bytes '1' and '5' give 10*1+5 = 15, so 15 returns 0 at once. On a
	 * mismatch, section "<path>\<iProdVerMaj>" is read. A 5 there returns the main section's 0,
	 * and any other error is returned. That key must again be single-control (else 10) with
	 * matching digits (else 11).
	 */
	private static int verifyLicenseForInstance(String strRegPath, byte[] sigKey, int iProdVerMaj, String[] cacheMachineKey, byte[][] bootKeyByRef) throws IOException {
		int result = readLicenseEntry(strRegPath, sigKey, cacheMachineKey, bootKeyByRef);
		if (0 != result) {
			return result;
		}
		if (bootKeyByRef[0] == null) {
			return result;
		}
		if (!(LIC_CLASS_SINGLECONTROL(bootKeyByRef[0][5]))) {
			return result;
		}
		int iInstance = iProdVerMaj;
		if (iInstance == (10 * (bootKeyByRef[0][6] - 48) + (bootKeyByRef[0][7] - 48))) {
			return 0;
		}
		int firstResult = result;
		int[] iBootLevel = new int[1];
		result = readLicenseEntry(strRegPath + "\\" + iInstance, sigKey, cacheMachineKey, bootKeyByRef);
		if (0 != result) {
			// no separate entry for this instance: keep the first result
			if (5 == result) {
				return firstResult;
			}
			return result;
		}
		iBootLevel[0] = 10 * (bootKeyByRef[0][6] - 48) + (bootKeyByRef[0][7] - 48);
		if (!(LIC_CLASS_SINGLECONTROL(bootKeyByRef[0][5]))) {
			return 10;
		}
		if (iInstance != iBootLevel[0]) {
			return 11;
		}
		return result;
	}

	/**
	 * Shortest form: fresh cache and days arrays, with gennewkey true.
	 */
	public static String checkMachineKey(int iProdVerMaj, Class loadClass, int[] licenseErrorCode) throws Exception {
		int[] iDaysToFill = new int[1];
		return checkMachineKey(iProdVerMaj, loadClass, licenseErrorCode, new String[1], true, iDaysToFill);
	}
	
	/**
	 * Passes fresh arrays for the two flag outputs.
	 */
	public static String checkMachineKey(int iProdVerMaj, Class loadClass, int[] licenseErrorCode,
			String[] cacheMachineKey, boolean gennewkey, int[] iDaysToFill) throws Exception {
		return checkMachineKey(iProdVerMaj, loadClass, licenseErrorCode, cacheMachineKey, gennewkey, iDaysToFill,
				new boolean[1], new boolean[1]);
	}
	
	/**
	 * Runs the license check and fills licenseErrorCode, cacheMachineKey, iDaysToFill and
	 * enable4Eval. It throws a formatted license exception for any non-zero code. On success with
	 * gennewkey false, it returns a trial notice or the raw machine key. With gennewkey true, it
	 * returns a runtime key for embeddable classes and null for expiring or other classes.
	 */
	public static String checkMachineKey(int iProdVerMaj, Class loadClass, int[] licenseErrorCode,
			String[] cacheMachineKey, boolean gennewkey, int[] iDaysToFill, boolean[] enable4Eval, boolean[] alUn2) throws Exception {
		String returnString = "";

		byte[] sigKey = new byte[16];
		loadKeyPartA(sigKey);

		// The -1 stays in place whenever the method throws.
		iDaysToFill[0] = -1;

		byte[][] bootKeyByRef = new byte[1][];
		licenseErrorCode[0] = verifyLicenseForInstance(registryKeyPath, sigKey, iProdVerMaj, cacheMachineKey,
				bootKeyByRef);

		// Set before the error handling, so callers that catch the exception still learn whether
		// the key is a trial key.
		enable4Eval[0] = ((bootKeyByRef[0] != null) && (bootKeyByRef[0].length > 5)
				&& (LIC_CLASS_EXPIRING(bootKeyByRef[0][5])));

		// Code 8 is only produced after bootKeyByRef[0] has been filled, so byte 5 can be read
		// here. For an expiring class, being able to load the named URL fetch service class clears
		// the not-activated code.
		if ((licenseErrorCode[0] == 8) && (LIC_CLASS_EXPIRING(bootKeyByRef[0][5]))) {
			try {
				Class jdclass = Class.forName("com.google.appengine.api.urlfetch.URLFetchService");
				if (jdclass != null) {
					licenseErrorCode[0] = 0;
				}
			} catch (Exception localException1) {
			}
		}

		// The generic message gains two path placeholders when either license path is non-empty.
		// The same test at the throw decides whether the paths are supplied as arguments 5 and 6.
		if (licenseErrorCode[0] != 0) {
			String exceptionFormat;
			switch (licenseErrorCode[0]) {
			case 9:
				exceptionFormat = "This system contains a trial license for {0} that has expired.  Please visit {1} or email {2} for information on purchasing a license or extending your trial [code: {3} nodeid: {4}].";
				break;
			case 8:
				exceptionFormat = "This system contains a license for {0} that has been installed but not activated.  You must run setup in order to activate the license on this system [code: {3} nodeid: {4}].";
				break;
			default:
				exceptionFormat = "Could not find a valid license for using {0} on this system.  To obtain a trial license, please visit {1} or email {2} [code: {3} nodeid: {4}].";
		        String sLicensePath = getJarLicensePath();
		        String sLicenseUserPath = getUserLicensePath(); 
				if ((sLicensePath.equals("")) && (sLicenseUserPath.equals("")))
				  break;
		        exceptionFormat = "Could not find a valid license for using {0} on this system.  To obtain a trial license, please visit {1} or email {2} [code: {3} nodeid: {4}]."
		          + "If you believe you already have a license, please check the following path(s):"
		          + "{5}, {6}.";
			}

			// The letter code shown to the user is 'A' plus the error code, so 9 becomes 'J' and 6
			// becomes 'G'.
			char errorVersionCode = (char) ('A' + licenseErrorCode[0]);
			
			String nodeId = LIC_GETNODEID();
			String productName = "Example JDBC Driver for MongoDB 2019";
			String registrationLink = "www.vendor.example";
			String salesEmail = "sales@vendor.example";
			String sLicensePath = getJarLicensePath();
			String sLicenseUserPath = getUserLicensePath();
			String exceptionLabel = "LicenseException:" + errorVersionCode;

			if ((sLicensePath.equals("")) && (sLicenseUserPath.equals("")))
			  {
			    throw ErrorFactory.create(exceptionLabel, exceptionFormat, new Object[] { productName, registrationLink, salesEmail, errorVersionCode, nodeId });
			  }
			    
			  throw ErrorFactory.create(exceptionLabel, exceptionFormat, new Object[] { productName, registrationLink, salesEmail, errorVersionCode, nodeId, sLicensePath, sLicenseUserPath });
			
		}

		// Stored before the gennewkey branch, so every successful call reports the days left.
		iDaysToFill[0] = LIC_DAYS_TO_EXPIRATION(bootKeyByRef[0]);

		if (!gennewkey) {
			if (LIC_CLASS_EXPIRING(bootKeyByRef[0][5])) {
				returnString = "EXPIRING TRIAL [" + LIC_DAYS_TO_EXPIRATION(bootKeyByRef[0]) + " DAYS LEFT]";
			} else {
				returnString = cacheMachineKey[0];
			}
		} else if (LIC_CLASS_EXPIRING(bootKeyByRef[0][5])) {
			returnString = null;
		} else if (LIC_CLASS_EMBEDDABLE(bootKeyByRef[0][5])) {
			// The runtime key is derived from the machine key, padded with spaces and
			// NUL-terminated, using the part-B key. LIC_MAKE_RTKEY writes into a 129-byte buffer,
			// and the first 128 bytes become the returned string.
			byte[] bKeyB = new byte[16];
			loadKeyPartB(bKeyB);
			byte[] tempMachineKey = new byte[129];
			LIC_MAKE_RTKEY(tempMachineKey, getBytes(cacheMachineKey[0] + "                                           \0"), bKeyB);
			returnString = getString(tempMachineKey, 0, 128);
		} else {
			returnString = null;
		}

		return returnString;
	}
	
	/**
	 * Reports whether the installed key is of an expiring class, whatever error code verification
	 * returned. I/O errors while reading the file propagate to the caller.
	 */
	public static boolean checkTrial(int iProdVerMaj) throws IOException {
		boolean result = false;
		byte[] sigKey = new byte[16];
		loadKeyPartA(sigKey);
		byte[][] bootKeyByRef = new byte[1][];
		verifyLicenseForInstance(registryKeyPath, sigKey, iProdVerMaj, new String[1], bootKeyByRef);
		if ((bootKeyByRef[0] != null) && (bootKeyByRef[0].length > 5) && (LIC_CLASS_EXPIRING(bootKeyByRef[0][5]))) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Never throws: the exception from checkMachineKey is swallowed, and the outputs it set before
	 * throwing decide the text. The beta flag is checked first, then the trial flag, each split
	 * into days left above 0 versus expired. Then code 0 gives the key's type name, or "Unknown
	 * License" when none matches. Anything else gives "No License".
	 */
	public static String getLicenseDesc() {
		String[] cacheMachineKey = new String[1];
		boolean[] enable4Eval = new boolean[1];
		boolean[] alUn2 = new boolean[1];
		int[] licenseErrorCode = new int[1];
		int[] iDaysToFill = new int[1];
		try
		{
			checkMachineKey(15, null, licenseErrorCode, cacheMachineKey, false, iDaysToFill, enable4Eval, alUn2);
		}
		catch (Exception localException)
		{
		}
		if (alUn2[0])
		{
			if (iDaysToFill[0] > 0) {
				return "Limited Beta Version - EXPIRING BETA [" + iDaysToFill[0] + " DAYS LEFT]";
			}
			return "Limited Beta Version - EXPIRED";
		}
		if (enable4Eval[0])
		{
			if (iDaysToFill[0] > 0) {
				return "Limited Trial Version - EXPIRING TRIAL [" + iDaysToFill[0] + " DAYS LEFT]";
			}
			return "Limited Trial Version - EXPIRED";
		}
		if (licenseErrorCode[0] == 0)
		{

			String licenseDesc = getLicenseTypeName(cacheMachineKey[0]);
			if (licenseDesc != null) {
				return licenseDesc;
			}
			return "Unknown License";
		}
		return "No License";
	}

	/**
	 * Forces the next findLicenseFile call to search again from scratch.
	 */
	public static void clearLicenseCache() {
		licensePath = null;
	}
	
	/**
	 * Looks up a 5-character type code in the key, at offset 5 normally and at 11 when characters
	 * 6 and 7 are "SU" or "ZU". Example: "ABCDESPENTXYZ" has 'P' at index 6, so offset 5 gives
	 * "SPENT" and the single-machine enterprise text. Matching ignores case. Returns null for a
	 * short key or an unknown code.
	 */
	private static String getLicenseTypeName(String machineKey)
	{
		final int TYPE_OFFSET = 5;
		final int TYPE_LENGTH = 5;
		final int EXTENDED_TYPE_OFFSET = 11;
		
		final String[] lookupPairs =
			{
			"ANXRF",     "ROYALTY-FREE LICENSE - SINGLE DEVELOPER WORKSTATION",
			"AYSTD",     "SINGLE DEVELOPER SUBSCRIPTION - INTERNAL DISTRIBUTION",
			"APSTD",     "SINGLE DEVELOPER - INTERNAL DISTRIBUTION",
			"AYPRO",     "SINGLE DEVELOPER SUBSCRIPTION - ROYALTY FREE",
			"AYENT",     "CLOUD SUBSCRIPTION - ENTERPRISE EDITION",
			"SPENT",     "SINGLE MACHINE - ENTERPRISE EDITION",
			"SPPRO",     "SINGLE MACHINE - PROFESSIONAL EDITION",
			"SPSTD",     "SINGLE MACHINE - STANDARD EDITION",
			"SU001",     "1 USER LICENSE",
			"SU005",     "5 USER LICENSE",
			"SU010",     "10 USER LICENSE",
			"SU025",     "25 USER LICENSE",
			"SU050",     "50 USER LICENSE",
			"SU100",     "100 USER LICENSE",
			"SU999",     "UNLIMITED USER LICENSE",
			"SYSTR",     "SINGLE MACHINE SUBSCRIPTION - STARTER EDITION",
			"SYBAS",     "SINGLE MACHINE SUBSCRIPTION - BASIC EDITION",
			"SYENT",     "SINGLE MACHINE SUBSCRIPTION - ENTERPRISE EDITION",
			"SYFRE",     "FREE SINGLE MACHINE LICENSE",
			"SYPRO",     "SINGLE MACHINE SUBSCRIPTION - PROFESSIONAL EDITION",
			"SYSRV",     "SINGLE SERVER SUBSCRIPTION",
			"S1SRV",     "SINGLE SERVER LICENSE",
			"SYSTD",     "SINGLE MACHINE SUBSCRIPTION - STANDARD EDITION",
			"UESUB",     "ENTERPRISE SUBSCRIPTION - SINGLE USER",
			"UPSUB",     "PROFESSIONAL SUBSCRIPTION - SINGLE USER",
			"VNXRF",     "ROYALTY-FREE LICENSE - PERPETUAL RUNTIME",
			
			"DNXRF",     "ROYALTY-FREE LICENSE - SINGLE DEVELOPER WORKSTATION",
			"SYE01",     "SINGLE MACHINE SUBSCRIPTION - ENTERPRISE EDITION (10 CONNECTIONS)",
			"SYE02",     "SINGLE MACHINE SUBSCRIPTION - ENTERPRISE EDITION (20 CONNECTIONS)",
			"SYE05",     "SINGLE MACHINE SUBSCRIPTION - ENTERPRISE EDITION (50 CONNECTIONS)",
			"AYE01",     "CLOUD SUBSCRIPTION - ENTERPRISE EDITION (10 CONNECTIONS)",
			"AYE02",     "CLOUD SUBSCRIPTION - ENTERPRISE EDITION (20 CONNECTIONS)",
			"AYE05",     "CLOUD SUBSCRIPTION - ENTERPRISE EDITION (50 CONNECTIONS)",
			"M1SRV",     "CLOUD LICENSE",
			"MYAPT",     "FREE 1 PORT SUBSCRIPTION",
			"MYENT",     "CLOUD SUBSCRIPTION - ENTERPRISE EDITION",
			"MYPRO",     "CLOUD SUBSCRIPTION - PROFESSIONAL EDITION",
			"MYPRT",     "FREE 1 AS2 PORT SUBSCRIPTION",
			"SC001",     "1 CONNECTION LICENSE",
			"SC002",     "2 CONNECTION LICENSE",
			"SC005",     "5 CONNECTION LICENSE",
			"SC010",     "10 CONNECTION LICENSE",
			"SC025",     "25 CONNECTION LICENSE",
			"SC050",     "50 CONNECTION LICENSE",
			"SC100",     "100 CONNECTION LICENSE",
			"SC999",     "UNLIMITED CONNECTION LICENSE",
			"SFREE",     "FREE SINGLE MACHINE LICENSE",
			"SH001",     "1 HOST LICENSE",
			"SH002",     "2 HOST LICENSE",
			"SH005",     "5 HOST LICENSE",
			"SH010",     "10 HOST LICENSE",
			"SH025",     "25 HOST LICENSE",
			"SH050",     "50 HOST LICENSE",
			"SH100",     "100 HOST LICENSE",
			"SH999",     "UNLIMITED HOST LICENSE",
			"SM002",     "2 MACHINE LICENSE",
			"SM005",     "5 MACHINE LICENSE",
			"SM010",     "10 MACHINE LICENSE",
			"SM050",     "50 MACHINE LICENSE",
			"SM100",     "100 MACHINE LICENSE",
			"SM250",     "250 MACHINE LICENSE",
			"SM500",     "500 MACHINE LICENSE",
			"SM999",     "1000 MACHINE LICENSE",
			"SN001",     "SINGLE SERVER LICENSE - 1 CONNECTION",
			"SN005",     "SINGLE SERVER LICENSE - 5 CONNECTIONS",
			"SN025",     "SINGLE SERVER LICENSE - 25 CONNECTIONS",
			"SN050",     "SINGLE SERVER LICENSE - 50 CONNECTIONS",
			"SN100",     "SINGLE SERVER LICENSE - 100 CONNECTIONS",
			"SN999",     "SINGLE SERVER LICENSE - UNLIMITED CONNECTIONS",
			"SP001",     "1 PORT LICENSE",
			"SP002",     "2 PORT LICENSE",
			"SP005",     "5 PORT LICENSE",
			"SP010",     "10 PORT LICENSE",
			"SP025",     "25 PORT LICENSE",
			"SP050",     "50 PORT LICENSE",
			"SP100",     "100 PORT LICENSE",
			"SP999",     "UNLIMITED PORT LICENSE",
			"SY001",     "1 CONNECTION SUBSCRIPTION",
			"SY002",     "2 CONNECTION SUBSCRIPTION",
			"SY005",     "5 CONNECTION SUBSCRIPTION",
			"SY010",     "10 CONNECTION SUBSCRIPTION",
			"SY025",     "25 CONNECTION SUBSCRIPTION",
			"SY050",     "50 CONNECTION SUBSCRIPTION",
			"SY100",     "100 CONNECTION SUBSCRIPTION",
			"SY999",     "UNLIMITED CONNECTION SUBSCRIPTION",
			"MYFRE",     "FREE SINGLE SERVER SUBSCRIPTION (CORE EDITION)",
			"SY1SV",     "SINGLE SERVER SUBSCRIPTION (CORE+ EDITION)",
			"AY1SV",     "SINGLE SERVER CLOUD SUBSCRIPTION (CORE+ EDITION)",
			"SC1SV",     "SINGLE SERVER LICENSE (CORE+ EDITION)",
			"AC1SV",     "SINGLE SERVER CLOUD LICENSE (CORE+ EDITION)",
			
			"ST001",     "1 CONNECTION LICENSE (MFT EDITION)",
			"ST010",     "10 CONNECTION LICENSE (MFT EDITION)",
			"ST999",     "UNLIMITED CONNECTION LICENSE (MFT EDITION)",
			"AT001",     "1 CONNECTION CLOUD LICENSE (MFT EDITION)",
			"AT010",     "10 CONNECTION CLOUD LICENSE (MFT EDITION)",
			"AT999",     "UNLIMITED CONNECTION CLOUD LICENSE (MFT EDITION)",
			"SE001",     "1 CONNECTION LICENSE (EDI EDITION)",
			"SE010",     "10 CONNECTION LICENSE (EDI EDITION)",
			"SE999",     "UNLIMITED CONNECTION LICENSE (EDI EDITION)",
			"AE001",     "1 CONNECTION CLOUD LICENSE (EDI EDITION)",
			"AE010",     "10 CONNECTION CLOUD LICENSE (EDI EDITION)",
			"AE999",     "UNLIMITED CONNECTION CLOUD LICENSE (EDI EDITION)",
			"SA001",     "1 CONNECTION LICENSE (ENTERPRISE EDITION)",
			"SA010",     "10 CONNECTION LICENSE (ENTERPRISE EDITION)",
			"SA999",     "UNLIMITED CONNECTION LICENSE (ENTERPRISE EDITION)",
			"AA001",     "1 CONNECTION CLOUD LICENSE (ENTERPRISE EDITION)",
			"AA010",     "10 CONNECTION CLOUD LICENSE (ENTERPRISE EDITION)",
			"AA999",     "UNLIMITED CONNECTION CLOUD LICENSE (ENTERPRISE EDITION)",

			"A1110",     "PREMIUM SUPPORT - SINGLE DEVELOPER",
			"A1SUB",     "SUBSCRIPTION LICENSE - SINGLE DEVELOPER",
			"A1TPR",     "SINGLE TRADING PARTNER ROYALTY-FREE LICENSE",
			"AENTP",     "ENTERPRISE LICENSE",
			"AINDI",     "INDIE LICENSE",
			"ARFSG",     "SINGLE GATEWAY - ROYALTY-FREE",
			"ASITE",     "SITE LICENSE",
			"ASRRF",     "ROYALTY-FREE LICENSE - SERVER DEPLOYMENT",
			"AY001",     "1 CONNECTION CLOUD SUBSCRIPTION",
			"AY002",     "2 CONNECTION CLOUD SUBSCRIPTION",
			"AY005",     "5 CONNECTION CLOUD SUBSCRIPTION",
			"AY010",     "10 CONNECTION CLOUD SUBSCRIPTION",
			"AY025",     "25 CONNECTION CLOUD SUBSCRIPTION",
			"AY050",     "50 CONNECTION CLOUD SUBSCRIPTION",
			"AY100",     "100 CONNECTION CLOUD SUBSCRIPTION",
			"AY999",     "UNLIMITED CONNECTION CLOUD SUBSCRIPTION",
			"B1CPU",     "SINGLE CPU SERVER LICENSE (*)",
			"B2CPU",     "TWO CPU SERVER LICENSE (*)",
			"B4CPU",     "FOUR CPU SERVER LICENSE (*)",
			"B8CPU",     "EIGHT CPU SERVER LICENSE (*)",
			"BXCPU",     "SINGLE SERVER LICENSE (UNLIMITED CPUs) (*)",
			"C0000",     "SINGLE COMPONENT LICENSE",
			"P1CPU",     "SINGLE CPU SERVER LICENSE",
			"P1DEV",     "SINGLE DEVELOPER LICENSE - NO DEPLOYMENT",
			"P1MAC",     "SINGLE WORKSTATION LICENSE",
			"P1TPR",     "SINGLE TRADING PARTNER LICENSE",
			"P2CPU",     "TWO CPU SERVER LICENSE",
			"P2STD",     "BIZTALK STANDARD LICENSE",
			"P4CPU",     "FOUR CPU SERVER LICENSE",
			"P8CPU",     "EIGHT CPU SERVER LICENSE",
			"PSTRT",     "STARTER PACK LICENSE",
			"S1CPU",     "SINGLE CPU LICENSE",
			"S1DEV",     "SINGLE DEVELOPER LICENSE - NO DEPLOYMENT",
			"S1DSK",     "SINGLE DEVELOPER NO DEPLOYMENT - DESKTOP LICENSE",
			"S1MAC",     "SINGLE MACHINE LICENSE",
			"S1MER",     "SINGLE MERCHANT LICENSE",
			"S1PER",     "PERSONAL LICENSE",
			"S1SRG",     "SINGLE GATEWAY - SINGLE SERVER",
			"S1SUB",     "SINGLE SERVER LICENSE - UNLIMITED CONNECTIONS",
			"S2SRV",     "2 SERVER LICENSE",
			"SR001",     "1 USER LICENSE WITH REMOTE ACCESS",
			"SR005",     "5 USER LICENSE WITH REMOTE ACCESS",
			"SR010",     "10 USER LICENSE WITH REMOTE ACCESS",
			"SR025",     "25 USER LICENSE WITH REMOTE ACCESS",
			"SR050",     "50 USER LICENSE WITH REMOTE ACCESS",
			"SR100",     "100 USER LICENSE WITH REMOTE ACCESS",
			"SR999",     "UNLIMITED USER LICENSE WITH REMOTE ACCESS",
			"E1DEV",     "SINGLE DEVELOPER LICENSE - NO DEPLOYMENT",
			"E1SRV",     "SINGLE SERVER LICENSE",
			"T0000",     "SINGLE ADAPTER LICENSE",
			"Y0000",     "ONE YEAR SUBSCRIPTION"
			};
		

		// Keys of 10 characters or fewer return null, which keeps the charAt(7) below in range.
		if ((machineKey == null) || (machineKey.length() <= TYPE_OFFSET + TYPE_LENGTH)){
			return null;
		}
		int typeOffset = TYPE_OFFSET;
		if ((machineKey.length() > 6) && ((machineKey.charAt(6) == 'S') || (machineKey.charAt(6) == 'Z')) && (machineKey.charAt(7) == 'U')) {
			typeOffset = EXTENDED_TYPE_OFFSET;
		}
		String licType = machineKey.substring(typeOffset, typeOffset + TYPE_LENGTH);
		
		for (int i = 0; i < lookupPairs.length; i += 2) {
			if ( lookupPairs[i].equalsIgnoreCase(licType) ){
				return lookupPairs[i+1];
			}
		}
		
		return null;
	}
	
	private static boolean isKeyAccepted(String machineKey){
		return false;
	}
	
}
