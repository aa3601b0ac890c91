package TaldaDex;

/**
 * Command that builds its result from the document of its statement.
 */
class CommandRunner extends RequestCommand {

  @Override
  protected CacheResult execute() throws Exception {
    // The result is built from the statement's document on each run.
    ResponseBuilder b = new ResponseBuilder(context);
    return b.build(statement.buildDocument());
  }
}
