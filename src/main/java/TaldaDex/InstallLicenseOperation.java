package TaldaDex;

/**
 * coreInstallLicense (SYS_ACTIVATELICENSE, SYS_INSTALLTRIALLICENSE): asks the licence layer to
 * accept a product key (ProductKey) or to give this machine's node id for a trial licence (Name,
 * Email), and fails with the licence layer's refusal. The licence layer of this build
 * (LicenseManager) accepts no key and gives no node id, so no licence file is written.
 */
public class InstallLicenseOperation implements ItemOperation
{
	@Override
	public String getName()
	{
		return "coreInstallLicense";
	}

	@Override
	public void execute(PropertyStore store) throws ConversionException
	{
		String productKey = store.getInput("ProductKey");
		String fileLocation = store.getInput("FileLocation");
		if (Strings.isNullOrEmpty(fileLocation))
			throw new JsonException("coreInstallLicense", "The location to store the license file must be specified.");
		if (!Strings.isNullOrEmpty(productKey))
		{
			int code = LicenseChecker.verifyRuntimeKey(LicenseChecker.PROD_VER_MAJ, InstallLicenseOperation.class, productKey);
			if (code != 0)
				throw new JsonException("coreInstallLicense", "The product key was not accepted (code " + code + "); no license was installed.");
		}
		else
		{
			if (Strings.isNullOrEmpty(store.getInput("Name")) || Strings.isNullOrEmpty(store.getInput("Email")))
				throw new JsonException("coreInstallLicense", "A product key, or a name and email address for a trial license, must be specified.");
			if (Strings.isNullOrEmpty(LicenseManager.LIC_GETNODEID()))
				throw new JsonException("coreInstallLicense", "The node id of this machine is not available; no trial license was installed.");
		}
		throw new JsonException("coreInstallLicense", "This build has no license installer; no license was installed.");
	}
}
