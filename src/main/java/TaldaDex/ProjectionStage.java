/*
 * Declares a public pipeline stage with no members beyond PipelineStage.
 */
package TaldaDex;

public class ProjectionStage extends PipelineStage
{
}
