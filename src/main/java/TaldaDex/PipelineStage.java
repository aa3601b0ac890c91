package TaldaDex;

/**
 * A stage of an aggregation pipeline.
 */
public abstract class PipelineStage
{
}
