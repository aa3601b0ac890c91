package TaldaDex;

/**
 * The server version as the driver uses it to pick commands: major.minor.patch and a level
 * number major*100 + minor*10 + patch (3.4.0 is 340, see ConnectionSettings.VERSION_340).
 */
final class ReadMode
{
	/** Before the server version is known. */
	public static final ReadMode DEFAULT = new ReadMode(0, 0, 0);

	/** From 3.0 on, collections are listed with the listCollections command. */
	public static final ReadMode THRESHOLD = new ReadMode(3, 0, 0);

	public final int major;
	public final int minor;
	public final int patch;
	public final int level;

	public ReadMode(int major, int minor, int patch)
	{
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.level = major * 100 + minor * 10 + Math.min(patch, 9);
	}

	/**
	 * Reads a version text such as "3.6.23" or "4.0.0-rc1"; null when it has no number.
	 */
	public static ReadMode parse(String version)
	{
		if (version == null)
			return null;
		int[] parts = new int[3];
		int index = 0;
		boolean any = false;
		for (int i = 0; i < version.length() && index < 3; i++)
		{
			char ch = version.charAt(i);
			if (Character.isDigit(ch))
			{
				parts[index] = parts[index] * 10 + (ch - '0');
				any = true;
			}
			else if (ch == '.')
				index++;
			else
				break;
		}
		return any ? new ReadMode(parts[0], parts[1], parts[2]) : null;
	}

	/**
	 * The earliest server version that speaks the given maxWireVersion.
	 */
	public static ReadMode fromWireVersion(int wireVersion)
	{
		switch (wireVersion)
		{
			case 0: return new ReadMode(2, 4, 0);
			case 1: return new ReadMode(2, 6, 0);
			case 2: return new ReadMode(2, 6, 0);
			case 3: return new ReadMode(3, 0, 0);
			case 4: return new ReadMode(3, 2, 0);
			case 5: return new ReadMode(3, 4, 0);
			case 6: return new ReadMode(3, 6, 0);
			case 7: return new ReadMode(4, 0, 0);
			case 8: return new ReadMode(4, 2, 0);
			case 9: return new ReadMode(4, 4, 0);
			default: return wireVersion < 0 ? DEFAULT : new ReadMode(4 + (wireVersion - 9) / 4, 0, 0);
		}
	}

	@Override
	public String toString()
	{
		return major + "." + minor + "." + patch;
	}
}
