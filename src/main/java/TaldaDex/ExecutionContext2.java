package TaldaDex;

/**
 * The connection as a statement's execution sees it: the context plus functions, type metadata,
 * evaluators and extensions.
 */
public interface ExecutionContext2 extends ConnectionContext {
    CacheHelper getCacheHelper();

    FunctionResolverExtension getFunctionResolver(Statement statement);

    TypeConverter getTableMetadata();

    TypeConverter getViewMetadata();

    void addCustomFunction(CustomFunction value);

    Evaluator createEvaluator() throws Exception;

    Object getExtension(Class desiredExtension);
}
