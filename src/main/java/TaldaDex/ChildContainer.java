/*
 * Decodes a container whose content is a run of child chunks made by createChild, possibly over
 * several decode calls. An unfinished last child stays in children and is resumed on the next
 * call. advanceState adds each finished child's full length to consumed and ends the container
 * either at two zero bytes (indefinite length) or once consumed reaches contentLength.
 */
package TaldaDex;

import java.util.Vector;

abstract class ChildContainer extends ChunkBase {
  
  private int consumed = 0;
  
  Vector children = new Vector();

  public ChildContainer() {
    tag = 0x31;
  }

  public void addChild(ChunkBase o) {
    children.add(o);
  }

  public int childCount() {
    return children.size();
  }

  public ChunkBase getChild(int i) {
    return (ChunkBase) children.get(i);
  }

  @Override
  protected int decodeContent(byte[] encoded, int offset) {
    while (!complete) {
      ChunkBase child;
      int count = children.size();
      // Continue an unfinished last child, otherwise start a new one
      if (count > 0 && !getChild(count - 1).complete) {
        child = getChild(count - 1);
      } else {
        child = createChild();
        children.add(child);
      }
      child.setStrict(false);
      // decode returns the position reached; if the child stays incomplete, the loop breaks with
      // that position so a later call with more bytes resumes the same child.
      int pos = child.decode(encoded, offset);
      if (child.complete) {
        child.onDecoded();
        offset = advanceState(child.headerLength + child.contentLength, encoded, pos);
      } else {
        offset = pos;
        break;
      }
    }
    return offset;
  }

  protected abstract ChunkBase createChild();

  /**
   * Example: contentLength 10 with children of 4 and 6 bytes gives consumed 4, then 10, which
   * marks the container complete.
   */
  protected int advanceState(int elementLength, byte[] encoded, int pos) {
    consumed += elementLength;
    if (indefiniteLength) {
      // Two zero bytes end an indefinite-length content
      if ((encoded.length > (pos + 1)) && byteAt(encoded, pos) == 0 && byteAt(encoded, pos + 1) == 0) {
        pos += 2;
        complete = true;
      }
    } else if (consumed >= contentLength) {
      complete = true;
    }
    return pos;
  }

}
