package TaldaDex;

/**
 * What a statement source resolves its statement in.
 */
class ResolutionContext
{
}
