/*
 * Carries one search from SearchFilter to SearchWorker and back: the query going in, the rows and
 * failure flag coming out, and the handler to reply to.
 */
package drasatra.invitewiz.ui;

import android.os.Handler;

import java.util.ArrayList;

public final class SearchRequest {
    public String query;
    public ArrayList results = null;
    public Handler replyTo;
    public boolean failed;

    protected SearchRequest() {
        this.failed = false;
    }
}
