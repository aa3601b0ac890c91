/*
 * Registers one default pair, 12 with 4, through the inherited register method.
 */
package TaldaDex;

class BsonDefaults extends DefaultsBase {

    public BsonDefaults() {

        register(12, 4);

    }

}
