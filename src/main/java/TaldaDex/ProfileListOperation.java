/*
 * Lists the entries of the connection's "_profile" store together with the connectors and
 * operations that refer to each. execute loads every stored key and value into profiles, then
 * invokes rsbListOperations with this object as the row listener. onRow attaches each row's
 * connector and short name to the entries named in its rsb:source attribute. Names the store lacks
 * go into pendingProfiles. The chosen map, filtered by mask, is then written out as one row per
 * entry.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Lists the attributes held in the profile.
 */
public class ProfileListOperation implements ItemOperation, RowListener {
	/**
	 * TreeMap keeps the output rows sorted by attribute name.
	 */
	SortedMap profiles = new TreeMap(), pendingProfiles = new TreeMap();

	/**
	 * Gets the metadata for the operation, which is formatted as an XML document.
	 * 
	 * @return The operation metadata.
	 */
	@Override
	public String getInfo() {
		// Declares the mask input (default '*'), the source input ('set' or 'missing') and the
		// per-row outputs.
		return "<rsb:info desc='Shows the attributes held in the profile.'>"
				+ "<ns prefix='rsb' name='http://www.ops.example/ns?RsbOps/v2/'/><input name=mask "
				+ "desc='The pattern to use to filter profile attributes.' default='*'/><input "
				+ "name=source desc='The profile to be listed.' values='set, missing' default='set'/><output "
				+ "name=name desc='The name of the profile attribute.'/><output "
				+ "name=value desc='The current value of the profile attribute.'/><output "
				+ "name=connector# desc='The connectors that use this profile entry.'/><output "
				+ "name=operation# desc='The operations that use this profile entry.'/></rsb:info>";
	}

	/**
	 * Executes the operation.
	 * 
	 * @param pullRequest [in, out] The request. When the method returns, the object
	 *                    will hold the result.
	 */
	@Override
	public void execute(PropertyStore pullRequest) throws ConversionException {
		RequestContext cnx = ((ItemCallHandler) pullRequest).getConnection();
		String mask = pullRequest.getInput("mask"), source = pullRequest.getInput("source");

		SettingsStore profile = cnx.getStore("_profile");
		Vector v = profile.listKeys("*");

		for (int i = 0; i < v.size(); i++) {
			ProfileEntry pe = new ProfileEntry();
			pe.name = (String) v.get(i);
			pe.value = profile.getValue(pe.name);
			profiles.put(pe.name, pe);
		}

		// onRow runs for each row of this call, so profiles must already be filled; otherwise
		// every reference would land in pendingProfiles.
		pullRequest.invoke("rsbListOperations?listsource=true", null, this, null);

		if (source.equals("missing")) {
			// "missing" swaps in only the referenced names absent from the store; their value
			// stays the empty default.
			profiles = new TreeMap(pendingProfiles);
		}
		for (ProfileEntry pe : (Collection<ProfileEntry>) profiles.values()) {
			if (TextUtil.matches(pe.name, mask)) {
				pullRequest.addOutput("name", pe.name);
				pullRequest.addOutput("value", pe.value);

				// One connector# output is added for each referencing row, so a name used by two
				// rows yields two entries.
				for (int i = 0; i < pe.connectors.size(); i++) {
					pullRequest.addOutput("connector#", (String) pe.connectors.get(i));
				}
				for (int i = 0; i < pe.operations.size(); i++) {
					pullRequest.addOutput("operation#", (String) pe.operations.get(i));
				}

				pullRequest.endRow();
			}
		}
	}

	/**
	 * Each invocation of this method indicates that another result row has been
	 * retrieved from an operation.
	 * 
	 * @param rowMetadata The current row.
	 */
	@Override
	public void onRow(RowMetadata rowMetadata) throws ConversionException {
		String req = rowMetadata.getAttribute("rsb:source");
		if (req != null) {
			// One source attribute can name several profile entries, and each receives this row's
			// connector and operation.
			Vector v = ScriptUtils.split(req, null);
			for (int i = 0; i < v.size(); i++) {
				ProfileEntry pe = (ProfileEntry) profiles.get((String) v.get(i));
				if (pe == null) {
					pe = (ProfileEntry) pendingProfiles.get((String) v.get(i));
					if (pe == null) {
						pe = new ProfileEntry();
						pendingProfiles.put((String) v.get(i), pe);
					}
				}

				// Sets the name on entries that onRow just created, which start out with an empty
				// name.
				pe.name = (String) v.get(i);
				pe.connectors.add(rowMetadata.getAttribute("rsb:connector"));
				pe.operations.add(rowMetadata.getAttribute("rsb:shortname"));
			}
		}
	}

	/**
	 * connectors and operations are filled together, so index i of both lists comes from the same
	 * row.
	 */
	class ProfileEntry {
		public ArrayList connectors = new ArrayList();
		public ArrayList operations = new ArrayList();
		public String value = "", name = "";
	}
}
