/*
 * Fetches query results one page at a time, sending the next queued page token as rows@next. Each
 * fetch reads the following token from the last row and queues it along with any tokens from a
 * state store, then logs the page. hasMorePages clears the cached rows so that the next fetchPage
 * queries again. close hands any remaining tokens to a cleanup script.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class PagedResultSet extends ResultSetBase implements PageTokenSource {
    /**
     * Holds the head of the token queue after the latest fetch; getNextPageToken returns it.
     */
    private String lastToken;
    /**
     * The last token sent or accepted, used to drop a token that repeats it.
     */
    private String lastSentToken;

    public PagedResultSet(QueryInput input,
                          BaseConnection parent,
                          RowStream stream,
                          Hashtable parameters,
                          ColumnMapping mapping,
                          Object uniqueid,
                          int pagesize) throws ConversionException {
        super(input, parent, stream, parameters, mapping, uniqueid, pagesize);
    }

    @Override
    protected List<RowMetadata> fetchPage() throws Exception {
        // Rows already fetched are returned again until hasMorePages clears them.
        if (this.rows != null)
            return this.rows;

        String token = null;
        if (this.pageTokens.size() > 0)
            token = (String) this.pageTokens.removeFirst();

        Hashtable params = null;
        // No token means the first page, which is sent with the parameters unchanged.
        if (ByteCodec.isEmpty(token)) {
            params = this.parameters;
        } else {
            // continue from the last token received
            params = copyParameters(this.parameters);
            // The copy keeps rows@next out of the stored parameter table.
            params.put("rows@next", token);
            this.lastSentToken = token;
        }

        // This is zero only before the first page; after that, the time set at the end of the
        // previous fetch is kept.
        if (this.pageStartTime == 0)
            this.pageStartTime = System.currentTimeMillis();

        ResultSource rs = this.provider.query(
                this.request, this.target, params);
        processResult(this.logContext, rs);
        this.rows = rs.fetchRows();
        if (rows.size() > 0) {
            RowMetadata rm = this.rows.get(this.rows.size() - 1);
            token = rm.getValue("rows@next");
            // A token equal to the one just sent is not queued, so a server that repeats it cannot
            // make paging loop.
            if (!ByteCodec.isEmpty(token) && (ByteCodec.isEmpty(this.lastSentToken)
                    || !this.lastSentToken.equals(token)))
                this.pageTokens.add(token);
        }

        // pick up alternate pagetoken lists stored in statestore
        if (request.getAttribute("statestore") != null) {
            TokenList list = (TokenList)
                    ((StateStore) request.getAttribute("statestore")).get(
                            "tokenlist");
            if (list != null) {
                String[] vals = list.getTokens();
                for (int x = 0; x < vals.length; x++)
                    pageTokens.add(vals[x]);
            }
        }

        // lastToken is read after state-store tokens are added, so it can be one of those.
        if (this.pageTokens.size() > 0)
            lastToken = (String) this.pageTokens.get(0);
        else
            lastToken = null;
        // token is the next token from the last row, or the token sent when no rows came back; an
        // empty token marks the final page.
        recordPage(token, rows.size());
        this.pageStartTime = System.currentTimeMillis();
        return this.rows;
    }

    @Override
    public String getNextPageToken() throws Exception {
        return this.lastToken;
    }

    @Override
    public boolean hasMorePages() throws Exception {
        // A cancelled or aborted query reports no more pages, even with tokens queued.
        if (QueryStatus.isCancelled(status) || QueryStatus.isAborted(status))
            return false;
        if (this.pageTokens.size() > 0) {
            this.rows = null;
            return true;
        }
        return false;
    }

    @Override
    public void close() throws Exception {
        super.close();
        Hashtable params = new Hashtable();
        List ll = null;
        if (pageTokens.size() > 0) {
            String[] arr = (String[]) this.pageTokens.toArray(new String[pageTokens.size()]);
            for (int x = 0; x < arr.length; x++) {
                if (ll == null)
                    ll = new ArrayList();
                ll.add(arr[x]);
            }
        }
        // The pagetoken entry is added only when tokens remain.
        if (ll != null)
            params.put("pagetoken", ll);
        ScriptRequest rr = ScriptRequest.create(
                "sys_resultset_close.rsd", params);
        ScriptRegistry map = provider.getScriptRegistry();
        ScriptDefinition def = map.findDefinition(rr.getScriptName());
        // The close script runs only if the registry defines it.
        if (def != null)
            map.execute(map.prepare(rr, null), def);
    }

    @Override
    public void addPageToken(String token) {
        if (ByteCodec.isEmpty(token))
            return;
        // A repeat of the last sent token is ignored; an accepted token also becomes
        // lastSentToken, so fetchPage will not queue it again.
        if (!ByteCodec.isEmpty(lastSentToken)
                && lastSentToken.equals(token))
            return;
        this.pageTokens.add(token);
        this.lastSentToken = token;
    }

    private void recordPage(String token, int count) {
        // On the final page, the total logged is totalRows plus this page's count.
        if (ByteCodec.isEmpty(token)
                && queryStartTime > 0) {
            PageLog.logPage(logContext, token, count, pageStartTime);
            PageLog.logTotal(logContext, source.getName(), 0, totalRows + count, queryStartTime);
        } else {
            totalRows += count;
            PageLog.logPage(logContext, token, count, pageStartTime);
        }
    }
}
