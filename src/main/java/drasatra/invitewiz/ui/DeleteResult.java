/*
 * Three outcomes, so that callers can tell a failure from a delete that had nothing to remove.
 */
package drasatra.invitewiz.ui;

/**
 * Outcome of DeleteInviteTask.
 */
enum DeleteResult {
	Failed, Deleted, NothingToDelete
}
