/*
 * Compiles a path expression into one of four modes held in state, then tests nodes against it.
 * compile must be called first. An empty or '/' path matches everything, a leading '@' is matched
 * against the root, a bare step matches nodes directly, and a leading '/' is split into steps. In
 * the split form, update must be told of each node change before matches is asked. matches reads
 * the MatchState stack that update seeds and trims, and it pushes a state for the next step on
 * each partial match.
 */
package TaldaDex;

import java.util.Vector;

class PathMatcher {
	
	/**
	 * Mode values: 0 is a root attribute step, 1 a single step, 2 slash-separated steps and 3
	 * match all. reset sets 0.
	 */
	private int state;
	private MutableString pathTokenizer;
	private PathStep rootStep;
	private Vector segments;
	private Vector stack;

	public PathMatcher() {	
		
		pathTokenizer = new MutableString();
		rootStep = new PathStep();
		segments = new Vector();
		stack = new Vector();
		
		reset();
	}
	
	public void reset() {
		
		state = 0;
		pathTokenizer.clear();
		rootStep.reset();
		segments.clear();
		stack.clear();
	}
	
	public String getPathString() {
		
		return pathTokenizer.getText();
	}
	
	//
	// Compile a path
	//
	public int compile(String path) {
		
		reset();
		
		MutableString test = new MutableString();
		test.set(path);
		test.trim();
		
		// The untrimmed text is kept for getPathString.
		pathTokenizer.set(path);
		
		int retval = 0;
		
		if (test.length() == 0 || test.equalsText("/")) {  
			
			state = 3;
		}
		else if (test.startsWith("@")) {
			
			retval = rootStep.parse(path);
			if (retval != 0) { /* error */ }
			else state = 0;
		}
		else if (test.startsWith("/")) {
			
			PathStep step;
			MutableString tmp = new MutableString();
			PathTokenizer st = new PathTokenizer();
			st.init(path, "/");
			
			while (st.hasMore()) {
				
				tmp.set(st.next());
				tmp.trim();
				
				// Blank pieces between slashes are skipped, so they add no step.
				if (tmp.length() <= 0) continue;
				
				step = new PathStep();
				retval = step.parse(tmp.getText());
				// The first step that fails returns its code, and state stays at 0 from reset.
				if (retval != 0) return retval;
				else segments.add(step);
			}
			
			if (retval == 0) state = 2;
		}
		else {
			
			retval = rootStep.parse(path);
			// A bare wildcard or descendant step cannot select a node on its own, so it is
			// rejected with 1.
			if (rootStep.isWildcard() || rootStep.isDescendant()) {
				
				retval = 1; // invalid - not selectable
			}
			
			if (retval == 0) state = 1;
		}
		
		return retval;
	}
	
	public boolean matches(PathNode node) {
		
		if (state == 3) {
			
			return true;
		}
		else if (state == 0) {
			
			return rootStep.matchesRoot(node);
		}
		else if (state == 1) {
			
			return rootStep.matches(node);
		}
		else if (state == 2) {
			
			// Nothing matches until update has seeded the stack.
			if (stack.size() == 0) {
				
				return false;
			}
			
			MatchState qsm = (MatchState) stack.lastElement();
			
			// A state without a condition succeeds only once its step index has passed the last
			// segment.
			if (qsm.getCondition() == null) {
				
				if (qsm.getStep() >= segments.size()) return true;
			}
			else if (qsm.matches(node, (PathStep) segments.get(qsm.getStep()))) {
				
				// Matching the last step completes the path. Otherwise a state for the next step
				// is pushed, and this node reports no match.
				if (qsm.getStep() == segments.size() - 1) {
					
					return true;
				}
				else {
					
					// Add the state for the next segment
					MatchState qsm2 = new MatchState();
					qsm2.setNode(node);
					qsm2.setStep(qsm.getStep() + 1);
					
					if (segments.size() > qsm.getStep() + 1) {
						
						qsm2.setCondition(((PathStep) segments.get(qsm.getStep() + 1)).getCondition());
					}
					
					stack.add(qsm2);
				}
			}
		}
		
		return false;
	}

	/**
	 * Keeps the match stack in step with node changes in the split-path mode; the other modes
	 * ignore it.
	 */
	public void update(PathNode oldNode, PathNode newNode) {
		
		if (state != 2) {
			return;
		}
		
		int i = 0;
		
		// A null old node starts a new match; the stack is cleared and seeded only when the first
		// segment is a wildcard, a descendant or a match for newNode.
		if (oldNode == null) { // add
			
			stack.clear();
			
			MatchState qsm = new MatchState();
			qsm.setNode(newNode);
			
			PathStep step = (PathStep) segments.get(0);
			
			// Wildcard and descendant first steps stay at step 0 so they can keep matching deeper.
			// A matching first step advances to 1, and anything else leaves the stack empty.
			if (step.isWildcard() || step.isDescendant()) {
				
				qsm.setStep(0);
				i = 1;
			}
			else if (step.matches(newNode)) {
				
				qsm.setStep(1);
				i = 1;
			}
			
			// The condition is taken from the second step whichever branch was taken.
			if (segments.size() > 1) {
				
				qsm.setCondition(((PathStep) segments.get(1)).getCondition());
			}
			
			if (i != 0) {
				
				stack.add(qsm);
			}
		}
		else {
			
			for (i = 0; i < stack.size(); i++) {
				
				MatchState qsm = (MatchState) stack.get(i);
				
				// The state for the replaced node takes the new node, and every state above it in
				// the stack is dropped.
				if (qsm.getNode() == oldNode) {
					
					qsm.replaceNode(newNode);
					
					// Remove any children of this changed node
					for (int j = stack.size() - 1; j > i; j--) {
						
						stack.removeElementAt(j);
					}
				}
			}
		}
	}
}
