/*
 * A SHA-512 based digest with 256-bit output. The constructor sets the output size and resets,
 * ignoring any exception from reset. reset loads eight initial state words of its own after the
 * base reset, and clone copies the state into a fresh instance.
 */
package TaldaDex;

public class LongStateDigest extends Sha512Base {
  public LongStateDigest() {
    this.outputBits = 256;

    try {
      this.reset();
    } catch (Exception e) {
    }

  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    LongStateDigest d = new LongStateDigest();
    this.copyStateTo(d);
    return d;
  }

  // SHA-512/256 initial hash values.
  @Override
  public void reset() throws QueryException {
    super.reset();
    this.state[0] = 2463787394917988140L;
    this.state[1] = -6965556091613846334L;
    this.state[2] = 2563595384472711505L;
    this.state[3] = -7622211418569250115L;
    this.state[4] = -7626776825740460061L;
    this.state[5] = -4729309413028513390L;
    this.state[6] = 3098927326965381290L;
    this.state[7] = 1060366662362279074L;
  }
}
