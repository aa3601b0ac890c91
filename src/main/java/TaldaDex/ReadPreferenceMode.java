package TaldaDex;

/**
 * Which replica set member queries go to (the ReadPreference property).
 */
enum ReadPreferenceMode
{
	Primary,
	Secondary,
	PrimaryPreferred,
	SecondaryPreferred,
	Nearest
}
