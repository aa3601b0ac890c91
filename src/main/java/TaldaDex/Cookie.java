package TaldaDex;

import java.util.Vector;

/**
 * An HTTP cookie object. Cookies are used with clients that support them.
 * They're normally set by the server using a header like this:
 * <pre>
 *   Set-Cookie: name=value; expires=expiration; path=path; domain=domain
 * </pre>
 * This class provides methods to get the pieces of the cookie.
 *
 * @see CookieParser
 */
public class Cookie extends BaseCookie {

  /**
   * The cookie name.
   */
  private String name;
  /**
   * The cookie value.
   */
  private String value;

  /**
   * The date the cookie expires.
   */
  private String expires;

  /**
   * The domain the cookie applies to.
   */
  private String domain;
  /**
   * The path the cookie applies to.
   */
  private String path;

  /**
   * The cookie security flag.
   */
  private boolean secure;

  /**
   * A session cookie.
   */
  private boolean session;

  /**
   * Parses a string and returns a Cookie object. The string str should
   * look something like this:
   *
   * NAME=VALUE; expires=DATE; path=PATH; domain=DOMAIN_NAME; secure
   *
   * @return a Cookie object, or null if the string holds no cookie.
   * @see CookieParser
   */
  public static Cookie parse(String str) {
    // The first piece gives the name and value. The attributes are looked up across the whole
    // list.
    Vector cookieList = CookieParser.parseAll(str);
    if (cookieList.size() > 0) {
      CookieParser cookiePiece = (CookieParser) cookieList.elementAt(0);
      String name = cookiePiece.getName();
      String value = cookiePiece.getValue();
      String expires = CookieParser.findValue(cookieList, "expires");
      String domain = CookieParser.findValue(cookieList, "domain");
      String path = CookieParser.findValue(cookieList, "path");
      boolean secure = CookieParser.contains(cookieList, "secure");
      // A parsed cookie is never a session cookie, even when it has no expires value.
      Cookie cookie = new Cookie(name, value, expires, domain, path, secure, false);
      return cookie;
    }
    // Null when the string yields no pieces.
    return null;
  }

  /**
   * Constructor.
   */
  public Cookie() {
    // Every string field is empty rather than null, and the cookie is a session cookie.
    this("", "", "", "", "", false, true);
  }

  /**
   * Constructor.
   */
  public Cookie(String name, String value) {
    this(name, value, "", "", "", false, true);
  }


  public Cookie(String name, String value, String expires, String domain,
                String path, boolean secure, boolean session) {
    this.name = name;
    this.value = value;
    this.expires = expires;
    this.domain = domain;
    this.path = path;
    this.secure = secure;
    this.session = session;
  }

  /**
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * @return value
   */
  public String getValue() {
    return value;
  }

  /**
   * @return expires
   */
  public String getExpires() {
    return expires;
  }

  /**
   * @return domain
   */
  public String getDomain() {
    return domain;
  }

  /**
   * @return path
   */
  public String getPath() {
    return path;
  }

  /**
   * @return secure
   */
  public boolean isSecure() {
    return secure;
  }

  /**
   * @param name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Sets the value of this cookie.
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * @return whether this is a session cookie.
   */
  public boolean isSession() {
    return session;
  }


  /**
   * Compará la cookie con el nombre o con otra cookie .
   */
  @Override
  public boolean equals(Object other) {
    // A String matches by name alone. Another Cookie matches on name, domain and path, so value,
    // expires and the flags play no part.
    if (other instanceof String) {
      return name.equals((String) other);
    } else if (other instanceof Cookie) {
      Cookie cookie = (Cookie) other;
      return (name.equals(cookie.name) && domain.equals(cookie.domain) && path.equals(cookie.path));
    }
    return super.equals(other);
  }


  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return java.util.Objects.hash(name, domain, path);
  }

  @Override
  public String toString() {
    // Only name and value appear, e.g. "id=42". The attributes are left out.
    return name + "=" + value;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

}
