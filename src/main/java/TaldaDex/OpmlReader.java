/*
 * Parses an OPML document and reports its parts through callbacks. parse resets an HttpConnection
 * used as a DOM-building XML cursor, feeds it the text, and then walks the tree by XPath. Each
 * child of head goes to onHeadField. Each outline under body goes to onOutline before its nested
 * outlines, with a depth starting at 0. The callbacks forward to the owner when it implements
 * OpmlListener, and subclasses can override them.
 */
package TaldaDex;

import java.util.Vector;

public class OpmlReader extends ComponentBase {
   private HttpConnection xmlCursor = null;
   private OpmlListener listener = null;

   public OpmlReader(Object owner, Object config) {
      super(config);
      if (owner instanceof OpmlListener) {
         this.listener = (OpmlListener)owner;
      }

      // One cursor is reused for every document; openDocument resets it before each one.
      this.xmlCursor = new HttpConnection(null, config);
   }

   @Override
   public void shutdown(boolean force) {
      if (this.xmlCursor != null) {
         // The cursor is disposed before the base shutdown runs.
         this.xmlCursor.dispose();
      }

      super.shutdown(force);
   }

   public void parse(String text) throws ConnectionException {
      this.openDocument();
      this.xmlCursor.setBuildDom(true);
      this.xmlCursor.input(text);
      this.readOpmlBody();
   }

   public String getAttribute(String name) throws ConnectionException {
      return this.xmlCursor.getAttribute(name);
   }

   public void begin() throws ConnectionException {
      // Only resets the cursor; unlike parse, it feeds no input and walks no tree.
      this.openDocument();
   }

   private void openDocument() throws ConnectionException {
      this.xmlCursor.reset();
      this.xmlCursor.setBuildDom(true);
      this.xmlCursor.setValidate(true);
   }

   private void readOpmlBody() throws ConnectionException {
      this.xmlCursor.setXPath("/");
      if (!this.isElement("opml")) {
         throw new ConnectionException(800, "Missing OPML root element.");
      } else {
         int index;
         if (this.xmlCursor.hasChild("head")) {
            this.xmlCursor.setXPath("head");
            Vector children = this.xmlCursor.getChildren();

            for(index = 0; index < children.size(); ++index) {
               PathNode field = (PathNode)children.get(index);
               this.onHeadField(field.getName(), field.getText());
            }

            // Each descent is paired with "..", so the cursor is back at the root before body is
            // checked.
            this.xmlCursor.setXPath("..");
         }

         if (this.xmlCursor.hasChild("body")) {
            this.xmlCursor.setXPath("body");

            // Children are addressed by 1-based index, "[1]" for the first; children that are not
            // outline elements are skipped, and ".." returns to body after each one.
            for(index = 1; index <= this.xmlCursor.getChildren().size(); ++index) {
               this.xmlCursor.setXPath("[" + index + "]");
               if (this.isElement("outline")) {
                  this.readOutline(0);
               }

               this.xmlCursor.setXPath("..");
            }

            this.xmlCursor.setXPath("..");
         }

      }
   }

   private void readOutline(int level) throws ConnectionException {
      StringBuffer otherAttributes = new StringBuffer();
      String text = "";
      String type = "";
      String title = "";
      String url = "";
      String xmlUrl = "";
      String htmlUrl = "";
      String created = "";
      String description = "";

      // Known attributes fill their own arguments, and any that are absent stay empty strings.
      for(int index = 0; index < this.xmlCursor.attributes.size(); ++index) {
         NamespacedAttribute attribute = (NamespacedAttribute)this.xmlCursor.attributes.elementAt(index);
         if (attribute.getName().equals("text")) {
            text = attribute.getValue();
         } else if (attribute.getName().equals("type")) {
            type = attribute.getValue();
         } else if (attribute.getName().equals("title")) {
            title = attribute.getValue();
         } else if (attribute.getName().equals("url")) {
            url = attribute.getValue();
         } else if (attribute.getName().equals("xmlUrl")) {
            xmlUrl = attribute.getValue();
         } else if (attribute.getName().equals("htmlUrl")) {
            htmlUrl = attribute.getValue();
         } else if (attribute.getName().equals("created")) {
            created = attribute.getValue();
         } else if (attribute.getName().equals("description")) {
            description = attribute.getValue();
         } else {
            // Only the names of unknown attributes are kept, joined by commas: attributes text,
            // foo and bar give text plus "foo,bar", and the values of foo and bar are dropped.
            if (otherAttributes.length() > 0) {
               otherAttributes.append(",");
            }

            otherAttributes.append(attribute.getName());
         }
      }

      // Each outline is reported before its children, which follow at level + 1, so callbacks
      // arrive in document order.
      this.onOutline(level, text, type, title, url, xmlUrl, htmlUrl, created, description, otherAttributes.toString());

      for(int index = 1; index <= this.xmlCursor.getChildren().size(); ++index) {
         this.xmlCursor.setXPath("[" + index + "]");
         if (this.isElement("outline")) {
            this.readOutline(level + 1);
         }

         this.xmlCursor.setXPath("..");
      }

   }

   private boolean isElement(String name) throws ConnectionException {
      // Compares the current element's name exactly, case included.
      return this.xmlCursor.getElementName().equals(name);
   }

   protected void onHeadField(String name, String value) {
      if (this.listener != null) {
         this.listener.onHeader(name, value);
      }

   }

   protected void onOutline(int level, String text, String type, String title, String url, String xmlUrl, String htmlUrl, String created, String description, String otherAttributes) {
      if (this.listener != null) {
         this.listener.onOutline(level, text, type, title, url, xmlUrl, htmlUrl, created, description, otherAttributes);
      }

   }
}
