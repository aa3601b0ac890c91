/*
 * Computes medians of SqlValue lists by median-of-medians selection. selectKth partitions the list
 * around a pivot from medianOfMedians into lower, equal and higher lists, then recurses into the
 * list that holds index k. Lists of even size average the two middle values through ValueMath.
 * percentile runs the same median through scaleValue, which adds a zero NumberValue; the
 * percentile argument picks that zero's representation. An empty list fails at list.get inside
 * medianSmall.
 */
package TaldaDex;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Median {

	/**
	 * Lists shorter than this are sorted directly, and longer ones are cut into groups of this
	 * size; the last group may be smaller.
	 */
	private static int groupSize = 9;
	
	private ValueComparator cmp;
	
	public class ValueComparator implements Comparator<SqlValue> {
	    @Override
	    public int compare(SqlValue a, SqlValue b) {
	    	return a.compareWith(b);
	    }
	}
	
	public Median() {
		
		cmp = new ValueComparator();
	}
	
	// Computes the median of a small list by sorting it
	private SqlValue medianSmall(List<SqlValue> list) throws Exception {
		
		int size = list.size();
		SqlValue result;
		
		// Collections.sort reorders the list it is given in place, and that list can be the
		// caller's own list.
		Collections.sort(list, cmp);
		
		result = list.get(size / 2);
		
		// Example: size 5 returns element 2, and size 4 averages elements 1 and 2.
		if (size % 2 == 1) return result;
		
		else return ValueMath.divide(ValueMath.add(list.get((size / 2) - 1), result), 2L);
	}
	
	// Median of the group medians, used as the selection pivot
	private SqlValue medianOfMedians(List<SqlValue> list) throws Exception {
		
		if (list.size() < groupSize) return medianSmall(list);
		
		List<List<SqlValue>> groups = splitIntoGroups(list, groupSize);
		
		List<SqlValue> medians = new ArrayList<SqlValue>();
		
		for (List<SqlValue> group : groups) {
			
			medians.add(medianSmall(group));
		}
		
		// The group medians are reduced with selectKth, which calls back into medianOfMedians on
		// that smaller list.
		return medianOfList(medians);
	}
	
	private List<List<SqlValue>> splitIntoGroups(List<SqlValue> arr, int groupSize) {
		
		List<List<SqlValue>> result = new ArrayList<List<SqlValue>>();
		
		for (int i = 0; i < arr.size(); i += groupSize) {
			
			List<SqlValue> group = new ArrayList<SqlValue>();
			
			for (int j = 0; j < groupSize && (i + j) < arr.size(); j++){
				
				group.add(arr.get(i + j));
			}
			
			result.add(group);
		}
		
		return result;
		
	}
	
	private SqlValue selectKth(List<SqlValue> list, int k) throws Exception {
		
		// Select the Kth element out of the list
		if (list.size() == 1) return list.get(0);
		
		SqlValue x = medianOfMedians(list);
		
		List<SqlValue> lt = new ArrayList<SqlValue>();
		List<SqlValue> gt = new ArrayList<SqlValue>();
		List<SqlValue> eq = new ArrayList<SqlValue>();
		
		for (SqlValue e : list) {
			
			int cmp = e.compareWith(x);
			
			if (cmp < 0) lt.add(e);
			else if (cmp > 0) gt.add(e);
			else eq.add(e);
		}
		
		int ltSize = lt.size();
		int eqSize = eq.size();
		
		// Example: with 3 lower and 2 equal values, k 0 to 2 recurses into lt, k 3 or 4 gives the
		// pivot, and k 5 becomes k 0 in gt.
		if (k < ltSize) { 
			
			return selectKth(lt, k);
		}
		else if (k < ltSize + eqSize) { 
			
			// Every element of eq compares equal to the pivot, so the first one serves.
			return eq.get(0);
		}
		else {
			
			return selectKth(gt, k - ltSize - eqSize);
		}
	}
	
	private static SqlValue scaleValue(SqlValue value, int percentile) throws Exception {
		
		// The zero is a BigDecimal when percentile is 3 and a double otherwise.
		NumberValue percent = new NumberValue(percentile == 3 ? 
				new BigDecimal(0) : Double.valueOf(0.0));
		
		return ValueMath.add(percent, value);
	}
	
	private SqlValue medianOfList(List<SqlValue> list) throws Exception {
		
		int size = list.size();
		SqlValue result;
		
		result = selectKth(list, size / 2);
		
		if (size % 2 == 1) return result;
		else return ValueMath.divide(ValueMath.add(selectKth(list, (size / 2) - 1), result), 2L);
	}
	
	public SqlValue percentile(List<SqlValue> list, int percentile) throws Exception {
		
		int size = list.size();
		SqlValue result;
		
		// For an even size, each middle value is scaled, and so is their average, so scaleValue
		// runs three times.
		result = scaleValue(selectKth(list, size / 2), percentile);
		
		if (size % 2 == 1) return result;
		else {
			
			SqlValue A = scaleValue(selectKth(list, (size / 2) - 1), percentile);
			
			return scaleValue(ValueMath.divide(ValueMath.add(A, result), 2L), percentile);
		}
	}
}
