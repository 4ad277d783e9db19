/*
 * Keeps the InviteActivity2 that will launch PromptActivity2 for result after an Analytics session
 * has started, once the task's post-execute step runs. Like any AsyncTask, an instance can be
 * executed only once.
 */
package drasatra.invitewiz.ui;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * Empty background step, so the work in onPostExecute runs on the UI thread once the task
 * completes.
 */
final class StartupPromptTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected final Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        Analytics.startSession();
        Intent intent = new Intent(activity, PromptActivity2.class);
        // Request code 1 identifies this launch when the result comes back through
        // onActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    private StartupPromptTask(InviteActivity2 activity2) {
        activity = activity2;
    }

    /**
     * The byte argument is ignored; this constructor only opens the private one to the package.
     */
    StartupPromptTask(InviteActivity2 activity2, byte byte0) {
        this(activity2);
    }

    final InviteActivity2 activity;
}
