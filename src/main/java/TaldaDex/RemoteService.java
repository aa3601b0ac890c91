package TaldaDex;

/**
 * Base of the interfaces through which a remote party works on the server's data and catalog (see
 * RemoteDataService).
 */
public interface RemoteService
{
}
