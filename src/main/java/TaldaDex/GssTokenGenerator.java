package TaldaDex;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Makes the first token of a GSS-API security context (Kerberos, SPNEGO) for a user and password
 * through the JDK's Kerberos: when a KDC is given, a krb5.conf naming it for the realm (the
 * realm of the user's principal when none is given) is written and put in force; the user logs in
 * with the password (JAAS Krb5LoginModule), and the context for the SPN is started with the
 * mechanism of the subclass. Each token goes to onToken, whose answer (a token from the peer, or
 * null) goes on the context's loop. The context stays for the caller's later steps.
 */
abstract class GssTokenGenerator
{
	private static final Oid KRB5_PRINCIPAL = oid("1.2.840.113554.1.2.2.1");

	protected GSSContext context;
	protected Subject subject;

	public abstract Oid getMechanismOid();

	/**
	 * The mechanism of the user's credential.
	 */
	public abstract Oid getContextMechanismOid();

	public abstract byte[] onToken(byte[] input);

	public abstract void trace(String output);

	/**
	 * Lines for the [libdefaults] section of the krb5.conf written for the KDC.
	 */
	protected String libdefaults()
	{
		return "";
	}

	static Oid oid(String value)
	{
		try
		{
			return new Oid(value);
		}
		catch (Exception ex)
		{
			throw new EncodingException(ex, 0, ex.getMessage());
		}
	}

	/**
	 * libpath, when set, names a native GSS-API library for the JDK to use instead of its own
	 * Kerberos; encoding is not used: the JDK's login takes the password as characters.
	 */
	public static void generate(final GssTokenGenerator generator, final String userPrincipal, final String userPassword,
			final String spn, String kdc, String libpath, String realm, String encoding, final boolean traceFlag)
	{
		try
		{
			if (Strings.isNullOrEmpty(realm) && userPrincipal != null && userPrincipal.indexOf('@') > 0)
				realm = userPrincipal.substring(userPrincipal.lastIndexOf('@') + 1);
			if (!Strings.isNullOrEmpty(libpath))
			{
				System.setProperty("sun.security.jgss.native", "true");
				System.setProperty("sun.security.jgss.lib", libpath);
			}
			if (!Strings.isNullOrEmpty(kdc))
			{
				File conf = File.createTempFile("krb5", ".conf");
				conf.deleteOnExit();
				String text = "[libdefaults]\n default_realm = " + realm + "\n" + generator.libdefaults()
						+ "[realms]\n " + realm + " = {\n  kdc = " + kdc + "\n }\n";
				try (FileOutputStream out = new FileOutputStream(conf))
				{
					out.write(text.getBytes(StandardCharsets.UTF_8));
				}
				System.setProperty("java.security.krb5.conf", conf.getPath());
				if (traceFlag)
					generator.trace("Kerberos configuration " + conf.getPath() + ":\n" + text);
			}

			final Map<String, String> options = new HashMap<String, String>();
			options.put("refreshKrb5Config", "true");
			options.put("useTicketCache", "false");
			options.put("isInitiator", "true");
			Configuration login = new Configuration()
			{
				@Override
				public AppConfigurationEntry[] getAppConfigurationEntry(String name)
				{
					return new AppConfigurationEntry[] { new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
							AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
				}
			};
			LoginContext lc = new LoginContext("", null, (Callback[] callbacks) -> {
				for (Callback c : callbacks)
				{
					if (c instanceof NameCallback)
						((NameCallback) c).setName(userPrincipal);
					else if (c instanceof PasswordCallback)
						((PasswordCallback) c).setPassword(userPassword == null ? new char[0] : userPassword.toCharArray());
				}
			}, login);
			lc.login();
			generator.subject = lc.getSubject();
			if (traceFlag)
				generator.trace("Logged in as " + userPrincipal + ".");

			Subject.doAs(generator.subject, (PrivilegedExceptionAction<Void>) () -> {
				GSSManager manager = GSSManager.getInstance();
				GSSName server = spn.indexOf('/') < 0 && spn.indexOf('@') > 0
						? manager.createName(spn, GSSName.NT_HOSTBASED_SERVICE)
						: manager.createName(spn, KRB5_PRINCIPAL);
				GSSCredential credential = manager.createCredential(null, GSSCredential.DEFAULT_LIFETIME,
						generator.getContextMechanismOid(), GSSCredential.INITIATE_ONLY);
				GSSContext ctx = manager.createContext(server, generator.getMechanismOid(), credential, GSSContext.DEFAULT_LIFETIME);
				ctx.requestMutualAuth(true);
				ctx.requestInteg(true);
				generator.context = ctx;
				byte[] input = new byte[0];
				while (input != null && !ctx.isEstablished())
				{
					byte[] token = ctx.initSecContext(input, 0, input.length);
					if (traceFlag)
						generator.trace("Token for " + spn + ": " + (token == null ? 0 : token.length) + " bytes.");
					input = token == null ? null : generator.onToken(token);
				}
				return null;
			});
		}
		catch (EncodingException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			Throwable cause = ex.getCause() != null && ex instanceof java.security.PrivilegedActionException ? ex.getCause() : ex;
			throw new EncodingException(cause, 0, "Kerberos: " + cause.getMessage());
		}
	}
}
