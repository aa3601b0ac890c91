/*
 * A pipeline stage that adds nothing to PipelineStage, with a constructor that does no work.
 */
package TaldaDex;

class EmptyStage extends PipelineStage {

    EmptyStage() {
    }

}
