/*
 * Configures a Sha512Base hash for 256 output bits with its own eight-word starting state. reset
 * writes that state, and the constructor calls reset at once.
 */
package TaldaDex;

public class KeyParamTable extends Sha512Base {
    public KeyParamTable() {
        outputBits = 256;
        try {
            reset();
        } catch (Exception ex) {
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh instance, then hands it to copyStateTo so the copy takes this object's
        // current state.
        KeyParamTable keyparamtable = new KeyParamTable();
        copyStateTo(keyparamtable);
        return keyparamtable;
    }

    @Override
    public void reset() throws QueryException {
        // super.reset runs first, so the words written after it are the starting state in effect.
        super.reset();
        // initial hash state
        state[0] = 2463787394917988140L;
        state[1] = -6965556091613846334L;
        state[2] = 2563595384472711505L;
        state[3] = -7622211418569250115L;
        state[4] = -7626776825740460061L;
        state[5] = -4729309413028513390L;
        state[6] = 3098927326965381290L;
        state[7] = 1060366662362279074L;
    }
}
