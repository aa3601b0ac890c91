/*
 * Logical NOT over one operand with three-valued results. It also records the name of the
 * originating field when a field with a definition is given.
 */
package TaldaDex;

public class NotExpression extends UnaryExpression implements Expression
{
    private boolean nullable;
    private String fieldName;

    public NotExpression( ParseContext context, Expression operand, FieldReference field, boolean isNullable )
    {
        super( "NOT", operand );
        nullable = isNullable;
        setContext( context );

        // A null field, or a field without a definition, leaves fieldName null.
        QueryDefinition definition = null == field ? null : field.getDefinition( );
        fieldName = null == definition ? null : definition.getName( );
    }

    @Override
    public void validate( ValidationContext context )
        throws Exception
    {
        super.validate( context );

        Expression expr = getOperand( );
        // After base validation, the result type is copied from the operand. With no operand it is
        // left unchanged.
        if ( expr != null )
            setResultType( expr.getResultType( ) );
    }

    @Override
    protected Value evaluate( Value p )
    {
        // NOT of a null value gives BooleanValues.NULL.
        if ( p.isNull( ) )
            return BooleanValues.NULL;

        // Only a value that compares equal to FALSE becomes TRUE; TRUE and any other non-null
        // value become FALSE.
        return 0 == p.compareTo( BooleanValues.FALSE ) ? BooleanValues.TRUE : BooleanValues.FALSE;
    }

    @Override
    public boolean isPredicate( )
    {
        return true;
    }

    @Override
    public boolean isNullable( )
    {
        // True when the base reports nullable or the constructor's isNullable argument was true.
        return super.isNullable( ) || nullable;
    }

    @Override
    public boolean hasFieldName( )
    {
        // True when a field name was captured in the constructor or the base reports one.
        return null != fieldName || super.hasFieldName( );
    }

    @Override
    public String getFieldName( )
    {
        return fieldName;
    }

    @Override
    protected Value evaluateConstant( Value p )
    {
        // Constant folding follows the same rules as evaluate.
        return evaluate( p );
    }
}

// @EOF
