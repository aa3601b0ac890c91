/*
 * Emits document values under slash-separated path keys that are built as elements open and close.
 * beginElement extends the path for each element, adding the parent's bracketed index for nested
 * array levels, and emits the element's attributes as path@name items. endElement trims the path
 * back, so the two must be called in matching pairs. scanKeys must run first: it reads the mapping
 * keys and sets the flags and alias table that emitLeaf and emitItem consult. Mapped keys go out
 * through writeMapped, and other values go through write when flattening is on.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PathEmitter extends DocumentRowEmitter {
	//
	// Emitter state
	//
	protected boolean hasArrays;
	protected boolean hasZeroIndex;
	/**
	 * Set when any mapping key, with its '@' suffix removed, ends in ']'. It turns on the
	 * per-index lookups.
	 */
	protected boolean hasIndexedKeys;
	
	/**
	 * Current element path; only pushPath and popPath change its length after construction, apart
	 * from the reset at the root.
	 */
	protected StringBuilder path;
	/**
	 * pathLengths[d] holds the path length before the push at depth d. There is room for 64 nested
	 * pushes.
	 */
	private int[] pathLengths;
	/**
	 * A depth of -1 means nothing is pushed.
	 */
	private int depth;
	
	/**
	 * Maps a key with its '[0]' markers removed to the mapping's form. Example: 'a[0]/b@id' is
	 * stored under 'a/b@id'.
	 */
	protected Hashtable<String, String> zeroIndexAliases;
	/**
	 * Snapshot of currentPath taken before the current element's begin is handled. It is used to
	 * tell whether the parent is an array path.
	 */
	protected String basePath;
	
	/**
	 * True only after beginElement has built this element's path, so emitRowValues emits nothing
	 * for an element that returned early or failed.
	 */
	private boolean emitted;

    private ArrayList<String> seenNames;
    
    private ArrayList<String> seenTypes;
	
	public PathEmitter(PropertyStore store) throws ConversionException {
		
		super(store);
		
		hasArrays = false;
		hasZeroIndex = false;
		hasIndexedKeys = false;
		
		path = new StringBuilder();
		pathLengths = new int[64];
		depth = -1;
		zeroIndexAliases = new Hashtable<String, String>();
		basePath = "";
		emitted = false;
		seenNames = new ArrayList<String>();
		seenTypes = new ArrayList<String>();
	}

	@Override
	public void scanKeys(Hashtable obj) throws ConversionException {
		
		super.initKeys(obj, false);
		
		if (hasMappings) {
			Enumeration<String> keys = mappings.keys();
			while (keys.hasMoreElements()) {
				
				String key = keys.nextElement();
				String suffix = "";
				
				// An '@' suffix such as 'a/b@id' is split off so the checks below see only the
				// element path; the suffix is added back in the alias entry.
				int pos = key.indexOf('@');
				if (pos > 0) {
					suffix = key.substring(pos);
					key = key.substring(0, pos);
				}
				
				if (!hasIndexedKeys && key.endsWith("]")) {
					hasIndexedKeys = true;
				}
				
				
				pos = key.indexOf('[');
				if (pos > 0) {
					
					hasArrays = true;
					
					if (key.indexOf("[0]") < key.length() - 3) {
						hasZeroIndex = true;
						String alias = ByteCodec.replace(key, "[0]", "");
						if (key.endsWith("[0]")) {
							key = key.substring(0, key.length() - 3);
						}
						zeroIndexAliases.put(alias + suffix, key + suffix);
					}
				}
			}
		}
	}
	
	@Override
	public void beginElement(String namespace, String name, String defaultNamespace, boolean arrayEntry) {
		
		if (error != null) return;
		
		emitted = false;
		// Captured before super.beginElement runs, so it reflects the path from before this
		// element.
		basePath = currentPath.toString();
		
	    super.beginElement(namespace, name, defaultNamespace, arrayEntry);
	    
	    if (!output.isEnabled()) return;
		
		try {
			
			// Below the root path, the element's name is appended. At or above the root, the path
			// restarts as a copy of currentPath.
			if (path.length() > output.getRootPath().length()) {
				
				// The second-to-last indexStack entry serves as the parent's index. Example: if
				// the parent is an array at index 2, the element adds '[2]/name'.
				if (indexStack.get(indexStack.size() - 2) > 0 && basePath.length() > output.getRootPath().length()
						&& (arrayContext != null || arrayPaths.containsKey(basePath))) {
					// Nested array, prefix with the parent level's index
					pushPath("[" + indexStack.get(indexStack.size() - 2) + "]/" + elementName);
				}
				else {
					pushPath("/" + elementName);
				}
			}
			else {
				depth = -1;
				path.setLength(0);
				pushPath(currentPath.toString());
			}
			
			// Set before emitRowValues so that its guard lets this element's attributes through.
			emitted = true;
            emitRowValues();
			
		} catch (Exception e1) {
			
			error = e1;
		}
	}
	
	@Override
	public void endElement(String namespace, String name, String defaultNamespace, boolean arrayEntry) {
		
		if (error != null) return;
		
		try {
            
			super.endElement(namespace, name, defaultNamespace, arrayEntry);
	        
			popPath();
			
		} catch (Exception e1) {
			
			error = e1;
		}
	}
	
	@Override
	protected void emitRowValues() throws ConversionException {
		
		if (!output.isEnabled()) {
			super.emitRowValues();
			return;
		}
		
		if (!emitted) return;
		
		int count = attributes.getCount();
		
		for (int i = 0; i < count; i++) {
			
			String key;
			
			// Attributes of a repeated array element carry its index. Example: path 'a/b' at index
			// 3 gives 'a/b[3]@id', and otherwise 'a/b@id'.
			if (indexStack.current() > 0 && currentPath.length() > output.getRootPath().length() && 
					arrayPaths.containsKey(currentPath.toString())) {
				key = path.toString() + "[" + indexStack.current() + "]@" + attributes.getName(i);
			}
			else {
				key = path.toString() + "@" + attributes.getName(i);
			}
			
			this.emitItem(key, attributes.getName(i), attributes.getValue(i));
		}
	}
	
	@Override
	protected void emitValue(String value) throws ConversionException {
		
		emitLeaf(value, false);
	}
	
	@Override
	protected void emitLeaf(String value, boolean noLeaf) throws ConversionException {
		
		String key = path.toString();
		
		// The alias table turns a path without '[0]' back into the key the mapping uses.
		if (hasZeroIndex && zeroIndexAliases.containsKey(key)) {
			key = zeroIndexAliases.get(key);
		}
		
		// Example: key 'a/b' at index 2 is also looked up as 'a/b[2]', and it is written if that
		// key is mapped.
		if (hasIndexedKeys) {
			// Get indexed property
			String indexedKey = key + "[" + indexStack.current() + "]";
			if (mappings.containsKey(indexedKey)) {
				output.writeMapped(indexedKey, (String) mappings.get(indexedKey), valueIsNull ? null : valueBuffer.toString());
			}
		}
		
		// With noLeaf set, only the indexed lookup above is done.
		if (noLeaf) return;
	
		// A directly mapped key is written and ends handling here. A key that contains '[' is also
		// passed to the base class with noLeaf set.
		if (hasArrays && mappings.containsKey(key)) {
			output.writeMapped(key, (String) mappings.get(key), valueIsNull ? null : valueBuffer.toString());
			
			if (key.indexOf('[') > 0) {
				super.emitLeaf(value, true);
			}
			return;
		}
		
		// When flattening, values under a marked path, or with a mapped key, go to the base class
		// as full leaves. Other values are written under their path key.
		if (this.flatten) {
			if (output.isEnabled()) {
					
					if (skipMarked && currentPath.indexOf(marker) > 0) {
						super.emitLeaf(value, false);
						return;
					}
					
					if (hasMappings && mappings.containsKey(key)) {
						
						super.emitLeaf(value, false);
						return;
					}
					
					output.write(key, valueIsNull ? null : valueBuffer.toString());
			}
		}
		
		super.emitLeaf(value, true);
	}
	
	@Override
	protected void emitItem(String key, String name, String value) throws ConversionException {
		
		// Follows the same order as emitLeaf for attributes: alias, then indexed name, then direct
		// mapping, then flattened write or base attribute.
		if (hasZeroIndex && zeroIndexAliases.containsKey(key)) {
			key = zeroIndexAliases.get(key);
		}
		
		if (hasIndexedKeys) {
			// Example: key 'a/b@id' at index 1 gives 'a/b[1]@id'.
			String idxName = key.substring(0, key.lastIndexOf('@')) + "[" + indexStack.current() + "]@" + name;
			if (mappings.containsKey(idxName)) {
				output.writeMapped(idxName, (String) mappings.get(idxName), value);
			}
		}
		
		if (hasArrays && mappings.containsKey(key)) {
			output.writeMapped(key, (String) mappings.get(key), value);
			
			if (key.indexOf('[') > 0) {
				super.emitAttribute(currentPath.toString() + "@" + name, name, value, true);
			}
			return;
		}
		
		if (this.flatten && output.isEnabled()) {
			output.write(key, value);
		}
		else if (hasMappings) {
			super.emitAttribute(currentPath.toString() + "@" + name, name, value, true);
		}
	}
	
	/**
	 * Records the length before appending, so that popPath can undo exactly this push.
	 */
	private void pushPath(String s) {
		
		depth++;
		pathLengths[depth] = path.length();
		path.append(s);
	}
	
	private void popPath() {
		
		// Pops after the path is fully unwound are ignored.
		if (depth < 0) return;
		
		path.setLength(pathLengths[depth]);
		depth--;
	}
}
