/*
 * The responses the prompt records. recordAction replaces the action it is given with Rate, Share
 * or RateAndShare whenever the rated or shared flags are set.
 */
package drasatra.invitewiz.ui;

enum PromptAction {
    Rate,
    RateAndShare,
    Share,
    RemindButton,
    RemindBack,
    NoThanks
}
