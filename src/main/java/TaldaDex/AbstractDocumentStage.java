/*
 * Declares a package-private pipeline stage that adds no members to PipelineStage.
 */
package TaldaDex;

class AbstractDocumentStage extends PipelineStage
{
}
