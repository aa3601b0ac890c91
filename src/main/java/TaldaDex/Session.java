/*
 * Client session with a random UUID id, owner and scope names taken from its command, and mutable
 * closed and last-used fields; clone builds a new session with the same id and state, sharing the
 * command and options objects.
 */
package TaldaDex;

import java.util.UUID;

public class Session {
    public final String id;
    public final String ownerName;
    public final String scopeName;
    public final DateValue options;

    public boolean closed;
    public long lastUsedTime;
    private final BaseCommand command;

    public Session(BaseCommand command, DateValue options) {
        this(command, generateId(), options, false, 0L);
    }

    private Session(BaseCommand command, String id, DateValue options, boolean closed, long lastUsedTime) {
        this.command = command;
        this.id = id;
        this.options = options;
        this.closed = closed;
        this.lastUsedTime = lastUsedTime;
        
        // Names are copied once here, so later changes to the command's owner or scope do not
        // reach these fields.
        ownerName = this.command.getOwner().getName();
        scopeName = this.command.getScope().getName();
    }
    
    public ClientContext getContext() {
        return command;
    }

    @Override
    public Session clone() {
        return new Session(command, id, options, closed, lastUsedTime);
    }

    private static String generateId() {
        return UUID.randomUUID().toString();
    }
}
