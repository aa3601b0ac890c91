package TaldaDex;

/**
 * One action of an ALTER TABLE statement.
 */
abstract class AlterSpec {
    public abstract AlterAction getAction();
}
