/*
 * Resolves its statement by asking the given provider and ignores the statement passed to resolve;
 * the statement and context go to StatementSource.
 */
package TaldaDex;

class DelegatingStatementSource extends StatementSource
{
	private StatementProvider delegate;

	public DelegatingStatementSource(StatementProvider delegate, ObjectRefStatement s, ResolutionContext r)
	{
		super(s, r);
		this.delegate = delegate;
	}

	@Override
	protected ObjectRefStatement resolve(ObjectRefStatement s) throws Exception
	{
		return this.delegate.getStatement();
	}
}
