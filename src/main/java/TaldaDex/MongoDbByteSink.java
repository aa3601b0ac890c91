/*
 * Byte sink whose state is 2 until any write sets 0.
 */
package TaldaDex;

class MongoDbByteSink
extends ByteSinkBase
{
  public MongoDbByteSink()
  {
    setState(2);
  }
  
  @Override
  public void write(byte[] src, int offset, int count)
  {
    setState(0);
  }
}
