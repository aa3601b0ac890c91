/*
 * Rewrites a procedure statement whose join chain contains nested join expressions reported by the
 * rewrite context. It walks the leading joins. For each inner join whose condition holds one of
 * those expressions as an AND operand, it lifts that operand out, and it stops at the first join
 * that cannot be handled. The collected joins are rebuilt as an inner-join chain and wrapped in a
 * NESTED_JOIN definition joined to a nested query. The lifted operands are ANDed into WHERE.
 * createCursor and SingleRowCursor supply a one-row, one-column result for literals that carry the
 * marker column name.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.List;

class NestedJoinRewriter extends StatementRewriter {
    /**
     * Column names starting with this prefix mark a placeholder literal. The same string, quoted,
     * is the column alias in the SELECT NULL query built when there is no further join.
     */
    public static final String MARKER_PREFIX = "C0123456790";

    public NestedJoinRewriter(RewriteContext ctx) {
        super(ctx);
    }

    /**
     * Returns a cursor only for a literal whose column name starts with the marker prefix; any
     * other input, including null, yields null.
     */
    public static CacheResult createCursor(ColumnExpression e) {
        if (e != null && e instanceof LiteralExpression) {
            LiteralExpression literal = (LiteralExpression) e;
            String columnName = literal.getColumnName();
            if (columnName != null && columnName.startsWith(MARKER_PREFIX)) {
                return new NestedJoinRewriter.SingleRowCursor(literal);
            }
        }

        return null;
    }

    @Override
    protected ObjectRefStatement rewrite(RewriteContext ctx) throws Exception {
        Statement st = ctx.getStatement();
        if (!(st instanceof ProcedureStatement)) {
            return null;
        } else {
            List njr = ctx.getClauseItems(SqlClause.Join);
            if (njr != null && njr.size() != 0) {
                QueryDefinition qryDef = st.getQuery();
                if (qryDef == null) {
                    return null;
                } else {
                    ProcedureStatement newst = (ProcedureStatement) st.clone();
                    ObjectList rewriteJoins = new ObjectList();
                    List njExprs = new ArrayList();
                    // Gathers every operand lifted out of a join condition, ANDed in the order
                    // found; if a and then b are lifted, it becomes a AND b.
                    SqlExpression liftedExpr = null;

                    // Collect the leading inner joins whose conditions can be split off the nested join expressions
                    while (qryDef != null && qryDef.getJoin() != null) {
                        JoinClause jt = qryDef.getJoin();
                        // The walk advances to the join's target before checking anything, so each
                        // pass moves one level down the chain.
                        qryDef = jt.getTarget();
                        // Stays true only if no nested item blocks this join. Any blocking case
                        // ends the whole walk, and the blocking join is not collected.
                        boolean njBrk = true;
                        SqlExpression jExpr = jt.getCondition();

                        for (Object njExpr : njr) {
                            // Comparison is by identity. If the join or its condition is itself
                            // one of the nested items, the walk stops here.
                            if (jt == njExpr || jExpr == njExpr) {
                                njBrk = false;
                                break;
                            }

                            // Items not reported as Nested inside the current condition are
                            // skipped.
                            if (RewriteContext.relate(jExpr, njExpr) != RewriteContext.Relation.Nested) {
                                continue;
                            }

                            // Only inner joins may have condition parts moved to WHERE. Moving
                            // part of an outer join's condition would change which rows are kept,
                            // so an outer join stops the walk.
                            if (jt.getJoinType() != JoinType.INNER) {
                                njBrk = false;
                                break;
                            }

                            // Splitting fails when the item cannot be reached through AND nodes
                            // alone, which also stops the walk.
                            SqlExpression[] split = splitAndOperand(jExpr, njExpr);
                            if (split == null) {
                                njBrk = false;
                                break;
                            }

                            liftedExpr = liftedExpr == null ? split[0] : new BinaryExpression(liftedExpr, OperatorType.And, split[0]);
                            // The condition shrinks to its remainder, so later items are split
                            // against what is left.
                            jExpr = split[1];
                        }

                        if (!njBrk) {
                            break;
                        }

                        // Each collected join and its reduced condition share the same index in
                        // rewriteJoins and njExprs.
                        rewriteJoins.add(jt);
                        njExprs.add(jExpr);
                    }

                    if (rewriteJoins.size() == 0) {
                        return null;
                    }

                    // Building from the last index down lets each join's target receive the chain
                    // built so far. With J0, J1, J2, J2's target gets no join, J1's target gets
                    // the new J2, and the final joinBase is the new J0 leading to J1 and J2.
                    JoinClause joinBase = null;

                    // Rebuild the collected joins as a chain, innermost first
                    for (int i = rewriteJoins.size() - 1; i >= 0; --i) {
                        // withSource drops whatever join the target already had and substitutes
                        // the partial chain.
                        QueryDefinition qryDef1 = withSource(((JoinClause) rewriteJoins.get(i)).getTarget(), joinBase);
                        SqlExpression joinExpr = (SqlExpression) njExprs.get(i);
                        joinBase = new JoinClause(JoinType.INNER, qryDef1, joinExpr);
                    }

                    // The clone's top-level join is replaced by the rebuilt chain.
                    QueryDefinition query = withSource(newst.getQuery(), joinBase);
                    // If the last collected join's target has a further join, that join's target
                    // becomes the nested query. Otherwise the nested query is a one-column SELECT
                    // NULL aliased NESTED_QUERY.
                    QueryDefinition marker = ((JoinClause) rewriteJoins.get(rewriteJoins.size() - 1)).getTarget();
                    QueryDefinition nestedQuery = marker.getJoin() != null ? marker.getJoin().getTarget() : new QueryDefinition(SqlStatement.parse("SELECT NULL AS " + quoteIdentifier(MARKER_PREFIX)).getSelect(), quoteIdentifier("NESTED_QUERY"), null);
                    JoinClause nestedJoin = new JoinClause(JoinType.INNER, nestedQuery, null);
                    QueryDefinition newdef = new QueryDefinition(null, null, quoteIdentifier("NESTED_JOIN"), null, nestedJoin, query, null, null);
                    newst.setQuery(newdef);
                    SqlExpression originalWhere = newst.getWhere();
                    // Lifted operands are appended after any existing WHERE, as original AND
                    // lifted.
                    if (liftedExpr != null) {
                        if (originalWhere != null) {
                            newst.setWhere(new BinaryExpression(originalWhere, OperatorType.And, liftedExpr));
                        } else {
                            newst.setWhere(liftedExpr);
                        }
                    }

                    return newst;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Copies every part of qryDef except its join, which becomes joinBase; a null joinBase leaves
     * the copy without a join.
     */
    public static QueryDefinition withSource(QueryDefinition qryDef, JoinClause joinBase) {
        return new QueryDefinition(qryDef.getTop(), qryDef.getColumns(), qryDef.getAlias(), qryDef.getTables(), joinBase, qryDef.getSubQuery(), qryDef.getGroupBy(), qryDef.getValues(), qryDef.getOrderBy());
    }

    // Returns {matched operand, remaining expression} when njExpr is an AND-operand of expr
    private SqlExpression[] splitAndOperand(SqlExpression expr, Object njExpr) {
        // Only AND nodes can be split. When the item lies deeper in one side, that side is split
        // recursively and its remainder is re-ANDed with the other side. For (x AND y) AND z with
        // item y, the recursion on x AND y gives {y, x}, so the result is {y, x AND z}. On the
        // right-hand path the remainder comes first, so x AND (y AND z) with item z gives {z, y
        // AND x}.
        if (expr instanceof BinaryExpression) {
            BinaryExpression bopExp = (BinaryExpression) expr;
            if (bopExp.getOperator() != OperatorType.And) {
                return null;
            }

            SqlNode le = bopExp.getLeft();
            if (!(le instanceof SqlExpression)) {
                return null;
            }

            SqlExpression left = (SqlExpression) le;
            SqlNode re = bopExp.getRight();
            if (!(re instanceof SqlExpression)) {
                return null;
            }

            SqlExpression right = (SqlExpression) re;
            // Operands are matched by reference, not by equality.
            if (left == njExpr) {
                return new SqlExpression[]{left, right};
            }

            if (right == njExpr) {
                return new SqlExpression[]{right, left};
            }

            SqlExpression[] sides;
            if (RewriteContext.relate(left, njExpr) == RewriteContext.Relation.Nested) {
                sides = splitAndOperand(left, njExpr);
                return sides == null ? null : new SqlExpression[]{sides[0], new BinaryExpression(sides[1], OperatorType.And, right)};
            }

            if (RewriteContext.relate(right, njExpr) == RewriteContext.Relation.Nested) {
                sides = splitAndOperand(right, njExpr);
                return sides == null ? null : new SqlExpression[]{sides[0], new BinaryExpression(sides[1], OperatorType.And, left)};
            }
        }

        return null;
    }

    /**
     * Cursor of exactly one row and one column, typed from the literal's SQL type. Every value
     * read returns the literal's value, whatever row or column is asked for.
     */
    private static class SingleRowCursor implements CacheResult {
        private boolean exhausted = false;
        private Object value;
        private ColumnDefinition[] colDef;

        public SingleRowCursor(LiteralExpression exp) {
            TypedValue typedValue = exp.getTypedValue();
            this.value = typedValue.getValue();
            this.colDef = new ColumnDefinition[1];
            String tname = NameUtil.normalize("NoTable123456790");
            this.colDef[0] = new ColumnDescriptor(-1, "", "", tname, tname, exp.getTableName(), exp.getTableName(), typedValue.getSqlType(), 0, 0, 0, 0, false, false, false, false, false, false, false, null, null, null);
        }

        @Override
        public boolean previous() throws Exception {
            return false;
        }

        @Override
        public boolean next() throws Exception {
            // Returns true on the first call and false afterwards, until moveTo(-1) rewinds the
            // cursor.
            boolean hasRow = !this.exhausted;
            this.exhausted = true;
            return hasRow;
        }

        @Override
        public boolean moveTo(int maxRows) throws Exception {
            // Only -1 rewinds. Any other value leaves the state unchanged and just reports whether
            // the row is still unread.
            if (maxRows == -1) {
                this.exhausted = false;
            }

            return !this.exhausted;
        }

        @Override
        public void close() throws Exception {
        }

        @Override
        public ColumnDefinition[] getColumns() throws Exception {
            return this.colDef;
        }

        @Override
        public Object getValue(int col) throws Exception {
            return this.value;
        }

        @Override
        public Object getValueAt(int row, int col) throws Exception {
            return this.value;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getRowCount() throws Exception {
            return 1;
        }

        @Override
        public void setContext(CacheContext cctx) {
        }
    }
}
