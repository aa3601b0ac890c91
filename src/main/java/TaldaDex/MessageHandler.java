/*
 * Callbacks for collection creation and removal, index creation, and document insertion or
 * deletion, each naming the affected collection.
 */
package TaldaDex;

public interface MessageHandler {
    void onCollectionCreated(String name);
    
    void onCollectionDropped(String name);
    
    void onIndexCreated(int state, String collectionName);
    
    void onDocumentInserted(String collectionName);
    
    void onDocumentDeleted(String collectionName);
}
