package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The certificates a JOSE header includes, each as base64 DER text, leaf first.
 */
class CertificateList
{
    private final List<String> items = new ArrayList<>();

    public void add(String base64)
    {
        items.add(base64);
    }

    public String get(int index)
    {
        return items.get(index);
    }

    public int size()
    {
        return items.size();
    }

    public void clear()
    {
        items.clear();
    }
}
