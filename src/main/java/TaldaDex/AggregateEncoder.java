/*
 * Encodes a SQL-style aggregate query as a BSON aggregate command. toBytes opens the document and,
 * when a read preference is set, nests the command under "$query" with the read-preference filter
 * beside it. writeAggregate writes the collection name, the pipeline and the optional cursor and
 * allowDiskUse options. writePipeline numbers its stages "0", "1", and so on, and writes them in a
 * fixed order: match, group, post-group match, sort, project, limit, skip. writeGroupStage stores
 * each group column under the alias "g<index>", and the post-group filter, sort and project
 * writers point back to those aliases or to "_id.<key>" group-key fields. The stage field is set
 * by writePipeline before each match so that the overridden writeFilter knows whether to rewrite
 * column names.
 */
package TaldaDex;

import java.util.HashMap;
import java.util.Iterator;

final class  AggregateEncoder extends QueryBase
{
    /**
     * Joined with a groupColumns index to name group fields, so column 2 becomes "g2".
     */
    private final static String aliasPrefix = "g";
    /**
     * The same alias in field-path form, "$g2", used as a value in the $project stage.
     */
    private final static String aliasFieldPrefix = "$" + aliasPrefix;
    private final static String dollarPrefix = "$";
    
    private final static int POST_GROUP_MATCH = 1;
    private final static int PRE_GROUP_MATCH = 2;
    
    /**
     * Which match stage is being written: PRE_GROUP_MATCH while encoding the pre-group $match,
     * POST_GROUP_MATCH for the post-group $match, where column names must be rewritten to group
     * aliases.
     */
    private int stage;
    /**
     * Picks out columns named "_id"; writeProjectStage uses it only to check whether any projected
     * column has that name.
     */
    private final IdMatcher<ExpressionNode> idMatcher = new IdMatcher<>("_id");
	protected AggregateEncoder(ConnectionContext context, ConnectionSettings settings, StringBuilder log) {
		super(context, settings, log);
	}
	@Override
	protected byte[] toBytes() throws Exception {
        BsonWriter writer = new BsonWriter(this);
        writer.startDocument();
        // With a read preference, the command body sits under "$query" and the filter is written
        // as a sibling element. Without one, the command fields are written at the top level.
        if(!Strings.isNullOrEmpty(settings.readPreference)) {
            writer.startElement("$query", 3);
            this.writeAggregate(writer);
            writer.endElement();
            this.writeFilter(writer, settings.readPreference);
        } else {
        	this.writeAggregate(writer);
        }
        
		writer.endDocument();
		return writer.toByteArray();
	}
	
	/**
	 * During the pre-group match, filters go through unchanged. Otherwise a comparison on an
	 * aggregate from groupColumns is retargeted to its "g<index>" field, and a comparison on a
	 * select-list column goes to its "_id.<key>" field. For example, HAVING count(x) > 5 with
	 * count(x) at groupColumns index 2 becomes a filter on g2 > 5.
	 */
	@Override
    protected void writeFilter(BsonWriter writer, Comparison c) throws Exception {
        Expression left = c.getLeft();
        if (left instanceof ExpressionNode) {
        	// stage starts at 0, which is neither constant, so a call made before writePipeline
        	// has set it takes the rewriting path.
        	if(PRE_GROUP_MATCH == this.stage) {
        		super.writeFilter(writer, c);
        		return;	        		
        	}
            ExpressionNode col = (ExpressionNode)left;
            ExpressionNode target = MongoQueryUtil.findMatchingFunction(this.groupColumns, col);
            if (target != null) {
                int index = this.groupColumns.indexOf(target);
                ExpressionNode lhs = new ColumnReference(aliasPrefix + Integer.toString(index));
                ExpressionColumnInfo info = null;
                // The alias reference needs column info; the target's own info is reused when it
                // has some.
                if(target.getInfo() != null) {
                	info = target.getInfo();
                } else {
                	// If it has none, info is built from the right operand's data type with size
                	// 2000.
                	ColumnDefinition coldef = new ColumnDefinition(target.getName(), c.getRight().getDataType().getCode(), 2000);
                	info = new ExpressionColumnInfo(coldef);
                }
                lhs.setInfo(info);
                Comparison mc = new Comparison(lhs, c.getOperator(), c.getRight());
                super.writeFilter(writer, mc);
                return;
            }
            if (this.isGroupKey(col)) {
                super.writeFilter(writer, new Comparison(new ColumnReference(this.groupKeyField(col)), c.getOperator(), c.getRight()));
                return;
            }
        }
        super.writeFilter(writer, c);
    }

    /**
     * A GROUP BY column that the select list leaves out: after $group it is only in the group key.
     */
    private boolean isGroupKey(ExpressionNode col) {
        // Matches by name only, and only against ColumnReference items; any other select item is
        // ignored.
        for (Object item : this.selectItems) {
            if (item instanceof ColumnReference && Strings.equals(((ColumnReference)item).getName(), col.getName()))
                return true;
        }
        return false;
    }

    /**
     * The group key field of a GROUP BY column, as writeGroupStage names it under "_id".
     */
    private String groupKeyField(ExpressionNode col) {
        // Builds the key the same way writeGroupStage builds an unaliased key, with the name
        // passed as both arguments and the parts joined with "_". The "_id." prefix then reaches
        // it inside the group key document.
        return "_id." + ColumnSpec.buildKey(ColumnSpec.appendSuffix(col.getName(), col.getName(), ",", settings.periodsSeparator.charAt(0)), "_");
    }
    
    /**
     * Rewrites each sort field to the name it has after $group: "g<index>" for a matching
     * aggregate, "_id.<key>" for a select-list column, and otherwise the sort key's own name.
     * Ascending writes "1" and descending writes "-1".
     */
    @Override
    protected void writeSortFields(BsonWriter writer, ColumnList<SortKey> sortKeys) {
        Iterator<SortKey> it = sortKeys.iterator();
        while (it.hasNext()) {
            SortKey sk = it.next();
            // Casts each sort expression to ExpressionNode, so every sort key is expected to hold
            // one.
            ExpressionNode col = (ExpressionNode)sk.getExpression();
            ExpressionNode target = MongoQueryUtil.findMatchingFunction(this.groupColumns, col);
            String propname = sk.getName();
            if (target != null) {
                int index = this.groupColumns.indexOf(target);
                propname = aliasPrefix + Integer.toString(index);
            } else if (this.isGroupKey(col)) {
                propname = this.groupKeyField(col);
            }
            
            writer.startElement(propname, 16);
            if (!sk.isDescending()) {
                writer.setValue("1");
            } else {
                writer.setValue("-1");
            }
            writer.endElement();
        }
    }
    
    private void writeAggregate(BsonWriter writer) throws Exception {
        // {aggregate: "orders", pipeline: [{}], cursor, allowDiskUse: true}
        writer.startElement("aggregate", 2);
        writer.setValue(this.collectionName.getName());
        writer.endElement();
        
        writer.startElement("pipeline", 4);
        this.writePipeline(writer);
        writer.endElement();
        
        // The empty cursor document is written only when readMode is 3.5 or later. For example,
        // 3.4 gets none, while 3.6 and 4.0 both get one.
        if(settings.readMode.major == 3 && settings.readMode.minor >= 5 || settings.readMode.major > 3) {
            // server version 3.5 or later
            writer.startElement("cursor", 3);
            writer.endElement();
        }
        
        // allowDiskUse is written only when the setting is true; otherwise the element is left out
        // entirely.
        if(
        this.settings.allowDiskUse) {
        	writer.startElement("allowDiskUse", 8);
        	writer.setValue(true);
        	writer.endElement();
        }
    }
    
    /**
     * index starts at -1 and is pre-incremented before each stage that is written, so stage keys
     * stay contiguous whatever is skipped. For example, with no match, a group, a sort and a
     * limit, the keys are "0" group, "1" sort and "2" limit.
     */
    private void writePipeline(BsonWriter writer) throws Exception {
        int index = -1;
        if (this.matchCondition != null) {
        	// writeFilter reads stage, so it must be set before the match is written.
        	this.stage = PRE_GROUP_MATCH;
        	++index;
            writer.startElement(index + "", 3);
            this.writeMatchStage(writer, this.matchCondition);
            writer.endElement();
        }
        
        // With groupAll, the _id key is built from groupColumns followed by selectItems. Otherwise
        // only selectItems is used, and when that is null no $group stage is written at all.
        if (this.groupAll) {
            ++index;
            // group on the group columns together with the select items
            ColumnList<Expression> temp = new ColumnList<Expression>();
            for (ExpressionNode item : this.groupColumns) {
                temp.add(item);
            }
            if (this.selectItems != null) {
	            for (Expression item : this.selectItems) {
	                temp.add(item);
	            }
            }
            
            writer.startElement(index + "", 3);
            this.writeGroupStage(writer, temp);
            writer.endElement();
        } else if (this.selectItems != null) {
            ++index;
            writer.startElement(index + "", 3);
            this.writeGroupStage(writer, this.selectItems);
            writer.endElement();
        }
        
        // Setting POST_GROUP_MATCH here makes writeFilter rewrite names to the group aliases,
        // which is the only form in which the fields exist after $group.
        if (this.postGroupMatch != null) {
        	this.stage = POST_GROUP_MATCH;
            // filter based on aggregate function in select list
            ++index;
            writer.startElement(index + "", 3);
            this.writeMatchStage(writer, this.postGroupMatch);
            writer.endElement();
        }
        
        if (this.sortKeys != null && this.sortKeys.size() > 0) {
            ++index;
            writer.startElement(index + "", 3);
            this.writeSortStage(writer, this.sortKeys);
            writer.endElement();
        }
        
        // writeProjectStage iterates groupColumns in the same order as writeGroupStage, so
        // position i reads back "$g<i>".
        if (this.groupColumns != null && this.groupColumns.size() > 0) {
            // allow aliasing of aggregated fields
            ++index;
            writer.startElement(index + "", 3);
            this.writeProjectStage(writer, this.groupColumns);
            writer.endElement();
        }
        
        // -1 means no limit or skip was set. $limit is written before $skip.
        if (this.limit != -1) {
            ++index;
            writer.startElement(index + "", 3);
            this.writeLimitStage(writer, this.limit);
            writer.endElement();
        }
        
        if (this.skip != -1) {
            ++index;
            writer.startElement(index + "", 3);
            this.writeSkipStage(writer, this.skip);
            writer.endElement();
        }
    }
    private void writeMatchStage(BsonWriter writer, Expression condition) throws Exception {
        writer.startElement("$match", 3);
        this.writeFilter(writer, condition);
        writer.endElement();
    }
    /**
     * Maps each group column back to an output name, taken from its alias or else from a key built
     * from alias and name and joined with "_". count_distinct becomes an array-size value, and
     * count over a column not in the select list goes through writeArraySize. Every other column
     * copies its "$g<i>" field.
     */
    private void writeProjectStage(BsonWriter writer, ColumnList<ExpressionNode> cols) {
        writer.startElement("$project", 3);
        ColumnList projCols = new ColumnList();
        // Only the number of matches is used, to decide whether the "_id" element below is
        // written.
        ProjectionUtil.collectMatches(cols, projCols, this.idMatcher);
        if (projCols.size() == 0) {
            // no _id column among the projected columns
            MongoQueryUtil.writeEqualityFilter(writer, "_id", null);
        }
        for (int i = 0; i < cols.size(); ++i) {
            ExpressionNode col = cols.get(i);
            if (col instanceof AggregateFunction) {
                AggregateFunction funccol = (AggregateFunction)col;
                Expression child = funccol.getArguments().get(0);
                if (Strings.equals("count_distinct", funccol.getName())) {
                    MongoQueryUtil.writeArraySizeEq(writer, col.getAlias(), aliasFieldPrefix + Integer.toString(i));
                    continue;
                }
                // count(col) where col is also a select-list ColumnReference falls through to a
                // plain copy, because writeGroupStage already wrote $sum 1 for that case.
                if (Strings.equals("count", funccol.getName()) && (child instanceof WildcardExpression) == false) {
                    boolean omit = false;
                    String selectPropName = ((ExpressionNode)child).getName();
                    for (Object item : this.selectItems) {
                        if (item instanceof ColumnReference && Strings.equals(((ColumnReference)item).getName(), selectPropName)) {
                            omit = true;
                            break;
                        }
                    }
                    if (!omit) {
                        MongoQueryUtil.writeArraySize(writer, false, col.getAlias(), aliasFieldPrefix + Integer.toString(i));
                        continue;
                    }
                }
            }

            if (col.hasAlias()) 
            	MongoQueryUtil.writeEqualityFilter(writer, col.getAlias(), aliasFieldPrefix + Integer.toString(i));
            else {
            	ColumnSpec cs = ColumnSpec.appendSuffix(col.getAlias(), col.getName(), ",", settings.periodsSeparator.charAt(0));
            	MongoQueryUtil.writeEqualityFilter(writer, ColumnSpec.buildKey(cs, "_"), aliasFieldPrefix + Integer.toString(i));
            }	
        }
        writer.endElement();
    }
    /**
     * Writes the _id document from the ColumnReference items in columns, then one accumulator per
     * groupColumns entry under "g<index>". Non-aggregate columns take $first of their field path.
     * count(*), and count(col) where col is a select-list column, become $sum 1. Other aggregates
     * use the operator from accumulatorOperator applied to "$<argument name>".
     */
    private void writeGroupStage(BsonWriter writer, ColumnList<Expression> columns) {
        writer.startElement("$group", 3);
        String groupByString;
        if (columns.size() == 0) {
            // no group by fields -- null indicates no group by
            writer.startElement("_id", 10);
            writer.endElement();
        } else {
            writer.startElement("_id", 3);
            // group keys already written
            HashMap<String, Object> set = new HashMap<String, Object>();
            for (int i = 0; i < columns.size(); ++i) {
                Expression expr = columns.get(i);
                // Expressions that are not ColumnReference add nothing to the _id document.
                if (expr instanceof ColumnReference) {
                    ColumnReference col = (ColumnReference)expr;
                    ExpressionNode temp = MongoQueryUtil.findMatchingFunction(this.groupColumns, col);
                    ExpressionNode fn = (temp != null) ? temp : col;
                    ColumnSpec cs = ColumnSpec.appendSuffix(fn.getName(), fn.getName(), ",", settings.periodsSeparator.charAt(0));
                    // An alias is used as the key as is, unless it contains ".", in which case it
                    // is rebuilt with "_" joins. The value is always the "."-joined path of the
                    // column's name.
                    if(fn.hasAlias()) {
                    	groupByString = fn.getAlias();
                    	if(groupByString.indexOf(".") > -1){
                    		groupByString = ColumnSpec.buildKey(ColumnSpec.appendSuffix(fn.getAlias(), fn.getAlias(), ",", settings.periodsSeparator.charAt(0)), "_");
                    	}
                    } else
                    	groupByString = ColumnSpec.buildKey(cs, "_");
                    
                    if(!set.containsKey(groupByString)){ 
                    	set.put(groupByString, cs);                    
	                    writer.startElement(groupByString, 2);
	                    writer.setValue("$" + ColumnSpec.buildKey(cs, "."));
	                    writer.endElement();
                    }
                }
            }
            writer.endElement(); // close _id section
        }
        
        for (int i = 0; i < this.groupColumns.size(); ++i) {
            ExpressionNode col = this.groupColumns.get(i);
            // change the alias to it's index to account for column aliases
            String alias = aliasPrefix + Integer.toString(i);
            String field;
            if (col instanceof AggregateFunction) {
                AggregateFunction funccol = (AggregateFunction)col;
                String mongoname = MongoQueryUtil.accumulatorOperator(funccol.getName());
                Expression child = funccol.getArguments().get(0);
                // An aggregate whose first argument is not a ExpressionNode writes no accumulator, so
                // its "g<index>" field is absent.
                if (child instanceof ExpressionNode) {
                    field = "$" + ((ExpressionNode)child).getName();
                    if (Strings.equals("count", funccol.getName())) {
                        if (child instanceof WildcardExpression) {
                            // count(*)
                            MongoQueryUtil.writeNamedValueTyped(writer, alias, "$sum", 16, "1");
                            continue;
                        }
                        boolean omit = false;
                        String selectPropName = ((ExpressionNode)child).getName();
                        for (Object item : this.selectItems) {
                            if (item instanceof ColumnReference && Strings.equals(((ColumnReference)item).getName(), selectPropName)) {
                                omit = true;
                                break;
                            }
                        }
                        if (omit) {
                            MongoQueryUtil.writeNamedValueTyped(writer, alias, "$sum", 16, "1");
                            continue;
                        }
                    }
                    MongoQueryUtil.writeNamedValue(writer, alias, mongoname, field);
                }
                continue;
            }
            // A non-aggregate column has the same value throughout its group, so the first one is
            // taken.
            String method = "$first";
            ColumnSpec cs = ColumnSpec.appendSuffix(col.getName(), col.getName(), ",", settings.periodsSeparator.charAt(0));

            field = "$" + ColumnSpec.buildKey(cs, ".");
            MongoQueryUtil.writeNamedValue(writer, alias, method, field);
        }
        writer.endElement();
    }
    private void writeSortStage(BsonWriter writer, ColumnList<SortKey> sortKeys) {
        writer.startElement("$sort", 3);
        this.writeSortFields(writer, sortKeys);
        writer.endElement();
    }
    /**
     * The count is written as the decimal text of the int.
     */
    private void writeSkipStage(BsonWriter writer, int skip) {
        writer.startElement("$skip", 16);
        writer.setValue("" + skip);
        writer.endElement();
    }
    private void writeLimitStage(BsonWriter writer, int limit) {
        writer.startElement("$limit", 16);
        writer.setValue("" + limit);
        writer.endElement();
    }
	/**
	 * Returns the rawBytes field inherited from QueryBase.
	 */
	@Override
	protected byte[] getRawBytes() {
		return this.rawBytes;
	}
    
	/**
	 * matchId returns 0 for an object whose name equals fieldName. It returns -1 for any other
	 * name and for null.
	 */
	class IdMatcher<T extends ExpressionNode> implements Matcher<T> {
        private final String fieldName;
        
        public IdMatcher(String fieldName) {
            this.fieldName = fieldName;
        }
        
        @Override
        public int matchId(T obj) {
            if (null == obj) {
                return -1;
            }
            if (Strings.equals(this.fieldName, obj.getName())) {
                return 0;
            }
            return -1;
        }
    }
}
