package TaldaDex;

/**
 * A parameter of a session operation (a rename has none).
 */
class OperationParameter
{
}
