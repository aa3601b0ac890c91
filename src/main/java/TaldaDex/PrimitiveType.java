/*
 * A TypeBase whose constructor sets typeCode to 22 after the base constructor runs.
 */
package TaldaDex;

class PrimitiveType extends TypeBase {
  public PrimitiveType (){
    super();
    this.typeCode = 22;
  }
}
