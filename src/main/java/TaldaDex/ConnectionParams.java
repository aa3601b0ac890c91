package TaldaDex;

import java.util.Locale;

/**
 * Per-connection parameters beside the property table: the edition name the connection was
 * created with, the locales for messages and for culture-dependent formatting, and optional
 * classes that replace the default transport and SQL dialect (null means the default).
 */
public class ConnectionParams {
    private String edition;
    private Locale locale = Locale.getDefault();
    private Locale culture = Locale.getDefault();
    private Class transportClass;
    private Class dialectClass;

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getCulture() {
        return culture;
    }

    public void setCulture(Locale culture) {
        this.culture = culture;
    }

    public Class getTransportClass() {
        return transportClass;
    }

    public void setTransportClass(Class transportClass) {
        this.transportClass = transportClass;
    }

    public Class getDialectClass() {
        return dialectClass;
    }

    public void setDialectClass(Class dialectClass) {
        this.dialectClass = dialectClass;
    }
}
