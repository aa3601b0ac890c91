/*
 * A callback that receives a numbered message through onMessage and a multi-field detail report
 * through onDetail.
 */
package TaldaDex;

public interface ResultListener {
    void onMessage(int i, String s);

    void onDetail(int inv, String invt, String as, int sta, int endVal, int len, String s, boolean msgOnly);
}
