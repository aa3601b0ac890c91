/*
 * Models the channel element of an RSS feed as an RssElement whose fields are read and written
 * through the inherited getProperty and setProperty under string keys. Keys with an image/ or
 * textInput/ prefix hold the fields of the two nested blocks, which writeImage and writeTextInput
 * serialize into a StringBuffer, each block only when its required fields are non-empty.
 * Construction runs initialize first to seed the generator and docs values, then sets the title
 * and description. clone rebuilds a channel and copies its child elements.
 */
package TaldaDex;

public class RssChannel extends RssElement
{
  // construction
  /** Creates a new <code>RssChannel</code> instance. */
  public RssChannel()
  {
    // Both fields are set to the empty string rather than left unset.
    this("", "");
  }

  /** Creates a new <code>RssChannel</code> instance. */
  public RssChannel(String title, String description)
  {
    // The order matters here: initialize writes its defaults before container is set and before
    // the title and description setters run.
    super("channel", "");

    initialize();

    container = true;
    setTitle(title);
    setDescription(description);
  }

  // initialization
  @Override
  public void initialize()
  {
    // The base initialization runs first, so the generator and docs values set next are not reset
    // by it; each channel built by these constructors carries both until a setter replaces them.
    super.initialize();
    setGenerator("IP*Works! Version 8.0 RSS Component");
    setDocs("http://backend.userland.com/rss2");
  }

  // properties
  public String getCategory() throws FeedException
  {
    // Each getter returns getProperty for one key. writeImage and writeTextInput call length()
    // directly on the image and textInput results.
    return getProperty("category");
  }

  public String getCategoryDomain() throws FeedException
  {
    // category@domain is a key of its own, read and written independently of the category key.
    return getProperty("category@domain");
  }

  public String getCopyright() throws FeedException
  {
    return getProperty("copyright");
  }

  public String getDescription() throws FeedException
  {
    return getProperty("description");
  }

  public String getDocs() throws FeedException
  {
    return getProperty("docs");
  }

  public String getGenerator() throws FeedException
  {
    return getProperty("generator");
  }

  /**
   * The six image/ keys are all read by writeImage; title, url and link decide whether the block
   * is written.
   */
  public String getImageDescription() throws FeedException
  {
    return getProperty("image/description");
  }

  public String getImageHeight() throws FeedException
  {
    return getProperty("image/height");
  }

  public String getImageLink() throws FeedException
  {
    return getProperty("image/link");
  }

  public String getImageTitle() throws FeedException
  {
    return getProperty("image/title");
  }

  public String getImageUrl() throws FeedException
  {
    return getProperty("image/url");
  }

  public String getImageWidth() throws FeedException
  {
    return getProperty("image/width");
  }

  public String getLanguage() throws FeedException
  {
    return getProperty("language");
  }

  /**
   * Dates and other values pass through as the strings given, with no parsing or formatting in
   * this class.
   */
  public String getLastBuildDate() throws FeedException
  {
    return getProperty("lastBuildDate");
  }

  public String getLink() throws FeedException
  {
    return getProperty("link");
  }

  public String getManagingEditor() throws FeedException
  {
    return getProperty("managingEditor");
  }

  public String getPubDate() throws FeedException
  {
    return getProperty("pubDate");
  }

  /**
   * skipDays and skipHours are single strings here, passed as given.
   */
  public String getSkipDays() throws FeedException
  {
    return getProperty("skipDays");
  }

  public String getSkipHours() throws FeedException
  {
    return getProperty("skipHours");
  }

  /**
   * writeTextInput requires all four textInput/ keys to be non-empty.
   */
  public String getTextInputDescription() throws FeedException
  {
    return getProperty("textInput/description");
  }

  public String getTextInputLink() throws FeedException
  {
    return getProperty("textInput/link");
  }

  public String getTextInputName() throws FeedException
  {
    return getProperty("textInput/name");
  }

  public String getTextInputTitle() throws FeedException
  {
    return getProperty("textInput/title");
  }

  public String getTitle() throws FeedException
  {
    return getProperty("title");
  }

  public String getTtl() throws FeedException
  {
    return getProperty("ttl");
  }

  public String getWebMaster() throws FeedException
  {
    return getProperty("webMaster");
  }

  /**
   * Each setter writes the same key that its matching getter reads.
   */
  public void setCategory(String category) throws FeedException
  {
    setProperty("category", category);
  }

  public void setCategoryDomain(String categoryDomain) throws FeedException
  {
    setProperty("category@domain", categoryDomain);
  }

  public void setCopyright(String copyright) throws FeedException
  {
    setProperty("copyright", copyright);
  }

  public void setDescription(String description) throws FeedException
  {
    setProperty("description", description);
  }

  public void setDocs(String docs) throws FeedException
  {
    setProperty("docs", docs);
  }

  public void setGenerator(String generator) throws FeedException
  {
    // initialize calls this during construction; calling it later replaces that default.
    setProperty("generator", generator);
  }

  public void setImageDescription(String imageDescription) throws FeedException
  {
    setProperty("image/description", imageDescription);
  }

  public void setImageHeight(String imageHeight) throws FeedException
  {
    setProperty("image/height", imageHeight);
  }

  public void setImageLink(String imageLink) throws FeedException
  {
    setProperty("image/link", imageLink);
  }

  public void setImageTitle(String imageTitle) throws FeedException
  {
    setProperty("image/title", imageTitle);
  }

  public void setImageUrl(String imageUrl) throws FeedException
  {
    setProperty("image/url", imageUrl);
  }

  public void setImageWidth(String imageWidth) throws FeedException
  {
    setProperty("image/width", imageWidth);
  }

  public void setLanguage(String language) throws FeedException
  {
    setProperty("language", language);
  }

  public void setLastBuildDate(String lastBuildDate) throws FeedException
  {
    setProperty("lastBuildDate", lastBuildDate);
  }

  public void setLink(String link) throws FeedException
  {
    setProperty("link", link);
  }

  public void setManagingEditor(String managingEditor) throws FeedException
  {
    setProperty("managingEditor", managingEditor);
  }

  public void setPubDate(String pubDate) throws FeedException
  {
    setProperty("pubDate", pubDate);
  }

  public void setSkipDays(String skipDays) throws FeedException
  {
    setProperty("skipDays", skipDays);
  }

  public void setSkipHours(String skipHours) throws FeedException
  {
    setProperty("skipHours", skipHours);
  }

  /**
   * Also called by the two-argument constructor, after initialize.
   */
  public void setTitle(String title) throws FeedException
  {
    setProperty("title", title);
  }

  public void setTtl(String ttl) throws FeedException
  {
    setProperty("ttl", ttl);
  }

  public void setWebMaster(String webMaster) throws FeedException
  {
    setProperty("webMaster", webMaster);
  }

  // image/text input write methods
  /** Appends the image block, only when title, url and link are all set. */
  public void writeImage(StringBuffer sb)
  {
    // Lines end with CRLF. After title, url and link come the optional description, height and
    // width, each only when non-empty and in that order. For example, a width of 88 and no height
    // gives title, url, link and width.
    if (getImageTitle().length() == 0 ||
        getImageUrl().length() == 0 ||
        getImageLink().length() == 0)
      return;
    // Values are XML-escaped, so markup characters in a field appear as text in the output.
    sb.append("<image>\r\n<title>" + TextUtil.escape(getImageTitle()) + "</title>\r\n");
    sb.append("<url>" + TextUtil.escape(getImageUrl()) + "</url>\r\n");
    sb.append("<link>" + TextUtil.escape(getImageLink()) + "</link>\r\n");
    if (getImageDescription().length() > 0)
      sb.append("<description>" + TextUtil.escape(getImageDescription()) + "</description>\r\n");
    if (getImageHeight().length() > 0)
      sb.append("<height>" + TextUtil.escape(getImageHeight()) + "</height>\r\n");
    if (getImageWidth().length() > 0)
      sb.append("<width>" + TextUtil.escape(getImageWidth()) + "</width>\r\n");
    sb.append("</image>\r\n");
  }

  /** Appends the text input block, only when all four of its fields are set. */
  public void writeTextInput(StringBuffer sb)
  {
    // If any one of the four fields is empty, the whole block is skipped. The tag is written in
    // lowercase as textinput, while the keys use textInput.
    if (getTextInputDescription().length() == 0 ||
        getTextInputLink().length() == 0 ||
        getTextInputName().length() == 0 ||
        getTextInputTitle().length() == 0)
      return;
    sb.append("<textinput>\r\n<description>" + TextUtil.escape(getTextInputDescription()) + "</description>\r\n");
    sb.append("<link>" + TextUtil.escape(getTextInputLink()) + "</link>\r\n");
    sb.append("<name>" + TextUtil.escape(getTextInputName()) + "</name>\r\n");
    sb.append("<title>" + TextUtil.escape(getTextInputTitle()) + "</title>\r\n</textinput>\r\n");
  }

  @Override
  public Object clone()
  {
    // Built through the no-argument constructor, so the initialize defaults are set. Children that
    // are Cloneable are cast to RssElement and cloned, and any other child is added as the same
    // object.
    RssChannel newChannel = new RssChannel();
    int i;
    for (i = 0; i < this.size(); ++i)
    {
      if (this.elementAt(i) instanceof Cloneable)
        newChannel.add(((RssElement)this.elementAt(i)).clone());
      else
        newChannel.add(this.elementAt(i));
    }
    return newChannel;
  }
}
