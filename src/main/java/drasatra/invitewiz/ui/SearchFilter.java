/*
 * Runs list searches off the main thread. filter puts the normalised query in a SearchRequest and
 * sends it to a SearchWorker on a background looper. The worker posts the same request back to
 * this handler, and handleMessage hands the rows to the activity. The activity is held weakly, so
 * a reply that arrives after it is gone is dropped.
 */
package drasatra.invitewiz.ui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;

import java.lang.ref.WeakReference;

/**
 * Filters the group and contact list of the item list screen.
 *
 * The query runs on a shared background thread; results are posted back
 * to this handler.
 */
public class SearchFilter extends Handler {
    static final String TAG = SearchFilter.class.getSimpleName();
    
    /**
     * Shared by every instance and created lazily under the class lock, so only one background
     * thread is started.
     */
    private static Looper backgroundLooper = null;
    
    private Time time = new Time();

    final ContactQuery db = ContactQuery.getInstance();
    
    final WeakReference activityRef;
    
    /**
     * Group prefix text that SearchWorker puts in front of each contact group header.
     */
    String label;
    
    private Handler worker;
    
    public SearchFilter(ItemListActivity act) {
        this.activityRef = new WeakReference(act);
        this.label = act.getResources().getString(R.string.groupPrefix);
        
        synchronized (SearchFilter.class) {
            if (backgroundLooper == null) {
                HandlerThread handlerThread = new HandlerThread("ht101");
                handlerThread.start();
                backgroundLooper = handlerThread.getLooper();
            }
        }
        
        worker = new SearchWorker(this, backgroundLooper);
    }
    
    /**
     * Applies a list filter, display results in list.
     */
    public final void filter(String query) {
        activityRef.get();
        
        Message msg = worker.obtainMessage(1);
        SearchRequest sq = new SearchRequest();
        sq.replyTo = this;
        // A null or empty query becomes null, which the worker treats as no filter; others are
        // lowercased to match its case-insensitive comparison.
        sq.query = (query == null || query.length() <= 0 ? null : query.toLowerCase());
        msg.obj = sq;
        worker.sendMessage(msg);
    }

    /**
     * Called in reply from worker.
     */
    @Override
    public void handleMessage(Message msg) {
        SearchRequest sq = (SearchRequest) msg.obj;
        ItemListActivity act = (ItemListActivity) activityRef.get();
        if (act == null) {
            return;
        }
        
        // A failed search still shows whatever rows were collected before the error, followed by
        // the alert.
        if (sq.results != null) {
            act.setItems(sq.results);
        } else {
            act.setItems(null);
        }
        
        if (sq.failed) {
            DialogHelper.showAlert(act, R.string.searchFailed, null);
        }
    }
}
