/*
 * Static helpers for invite messages. buildInviteMessage assembles the text from an EventRecord
 * and labels stored in preferences. detectPlaceholders and replacePlaceholders handle the %n, %f
 * and %c name markers, and buildSegmentCounter reports how much SMS room is left. Other helpers
 * start the sending service, broadcast a changed message record, open the composer activity, and
 * build reply-list or summary text from the stored campaign. No state is kept between calls.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class InviteMessageBuilder {
  private static final String logTag = InviteMessageBuilder.class.getSimpleName();
  
  public InviteMessageBuilder() {
  }
  
  /**
   * Builds the text into invite.messageText. The labelled name, date and title lines appear only for
   * kind 1.
   */
  public static void buildInviteMessage(Context context, EventRecord invite) {
      StringBuilder sb = new StringBuilder();
      DateRangeFormatter format = new DateRangeFormatter();
      // The date range is computed for every kind but written only for kind 1.
      String dateRange = format.formatRange(context, invite, true);
      
      if (invite.kind == 1) {
          sb.append(PrefsHelper.getStringPref(context, R.string.namePrefixKey, R.string.namePrefixDefault)).append(invite.name).append('\n')
              .append(PrefsHelper.getStringPref(context, R.string.datePrefixKey, R.string.datePrefixDefault)).append(dateRange).append('\n');
          if (invite.title != null && invite.title.length() > 0) {
              sb.append(PrefsHelper.getStringPref(context, R.string.titlePrefixKey, R.string.titlePrefixDefault)).append(invite.title).append('\n');
          }
      }
      
      // The location line is written for every kind, but only kind 1 gets the label in front of
      // it.
      if (invite.location != null && invite.location.length() > 0) {
          if (invite.kind == 1) {
              sb.append(PrefsHelper.getStringPref(context, R.string.locationPrefixKey, R.string.locationPrefixDefault));
          }
          
          sb.append(invite.location).append('\n');
      }
      
      if (invite.askForReplies) {
          sb.append(PrefsHelper.getStringPref(context, R.string.replyHeaderKey, R.string.replyHeaderDefault)).append('\n');
          
          // When the hint is on, the hint text is followed by the invite id, or by # when the
          // invite has no positive id.
          if (InviteHintPrefs.isHintShown(context)) {
              sb.append(InviteHintPrefs.getHintText(context));
              if (invite.id > 0) {
                  sb.append(invite.id).append(' ');
              } else {
                  sb.append("# ");
              }
          }
          
          // The confirm line quotes the first entry of each of the three reply lists, so each list
          // must hold at least one entry or get(0) throws.
          String p1 = (String)InviteLists.getPrimaryList(context).get(0);
          String p2 = (String)InviteLists.getSecondaryList(context).get(0);
          String p3 = (String)InviteLists.getTertiaryList(context).get(0);
          String confirmTemplate = context.getString(R.string.confirmTemplate, p1, p2, p3);
          sb.append(confirmTemplate);
          
          String messageSuffix = PrefsHelper.getStringPref(context, R.string.messageSuffixKey, R.string.messageSuffixDefault);
          // A suffix made only of whitespace is skipped; otherwise it is trimmed and joined with
          // one space.
          if (messageSuffix != null && messageSuffix.trim().length() > 0) {
              sb.append(' ').append(messageSuffix.trim());
          }
          
          sb.append('\n');
      }
      
      if (invite.appendFooter) {
          appendFooter(sb, context);
      }
      
      // Only the final newline is removed. Example: kind 2 with location Hall and no reply or
      // footer section builds Hall plus a newline, which is stored as Hall.
      int lastChar = sb.length();
      if (lastChar > 0 && sb.charAt(lastChar - 1) == '\n') {
          sb.setLength(lastChar - 1);
      }
      
      invite.messageText = sb.toString();
      // invite.placeholders is left untouched when this preference is off.
      if (PrefsHelper.isPrefEnabled(context, R.string.placeholdersKey, PrefKeys.placeholdersDefault)) {
          invite.placeholders = detectPlaceholders(invite.messageText);
      }
  }
  
  /**
   * Each marker is matched in lower and upper case with a plain substring search, so %N sets the
   * same flag as %n; anyPlaceholder is true when any flag is.
   */
  public static PlaceholderFlags detectPlaceholders(String format) {
      PlaceholderFlags flags = new PlaceholderFlags();
      flags.hasNicknamePlaceholder = format.contains("%n") || format.contains("%N");
      flags.hasFirstNamePlaceholder = format.contains("%f") || format.contains("%F");
      flags.hasFullNamePlaceholder = format.contains("%c") || format.contains("%C");
      flags.anyPlaceholder = flags.hasNicknamePlaceholder || flags.hasFirstNamePlaceholder || flags.hasFullNamePlaceholder;
      
      return flags;
  }
  
  public static String replacePlaceholders(Context context, String format, PlaceholderFlags flags, String date, long peopleId, String inviteName, String messageGroup) {
      // A null or empty format is returned as given.
      if (format != null && format.length() != 0) {
          // The trimmed date argument is both the %c replacement and the input to formatNames for
          // the first-name value.
          String dateSafe = "";
          if (date != null) {
              dateSafe = date.trim();
          }
          
          // A nickname is looked up only when the caller passed none. If the lookup gives nothing,
          // the first-name value is used instead, computed now if it is still missing.
          if (flags.hasNicknamePlaceholder && inviteName == null) {
              inviteName = ContactQuery.getInstance().getNickname(context.getContentResolver(), peopleId);
              if (inviteName == null || inviteName.length() == 0) {
                  if (messageGroup == null) {
                      messageGroup = InviteUtils.formatNames(dateSafe, context);
                  }
                  
                  inviteName = messageGroup;
              }
          }
          
          // Computed here only when %f is present and neither the caller nor the nickname fallback
          // supplied it.
          if (flags.hasFirstNamePlaceholder && messageGroup == null) {
              messageGroup = InviteUtils.formatNames(dateSafe, context);
          }
          
          StringBuilder sb = new StringBuilder(format);
          // Replacements run in nickname, first name, full name order on one builder.
          if (flags.hasNicknamePlaceholder) {
              InviteUtils.replaceAll(sb, "%n", inviteName);
              InviteUtils.replaceAll(sb, "%N", inviteName);
          }
          
          if (flags.hasFirstNamePlaceholder) {
              InviteUtils.replaceAll(sb, "%f", messageGroup);
              InviteUtils.replaceAll(sb, "%F", messageGroup);
          }
          
          if (flags.hasFullNamePlaceholder) {
              InviteUtils.replaceAll(sb, "%c", dateSafe);
              InviteUtils.replaceAll(sb, "%C", dateSafe);
          }
          
          format = sb.toString();
      }
      
      return format;
  }
  
  public static void appendFooter(StringBuilder builder, Context context) {
      builder.append(PrefsHelper.getStringPref(context, R.string.footerKey, R.string.footerDefault));
      if (PrefsHelper.isPrefEnabled(context, R.string.footerLinkKey, PrefKeys.footerLinkDefault)) {
          // The link goes on its own line: a newline is added only when the builder has text that
          // does not already end with one.
          if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
              builder.append('\n');
          }
          
          builder.append("http://short.example/app");
      }
  }
  
  public static void startSending(Context context) {
      Intent intent = new Intent("invitewiz.a2");
      intent.setClass(context, RetryService.class);
      WakefulIntentService.startWakefulService(context, intent);
  }
  
  public static void broadcastMessageChanged(Context context, ExtendedInvite record) {
      // Receivers get the record's event id, item id, row id, send state and creation time as
      // extras.
      Intent intent = new Intent("invitewiz.a4");
      intent.putExtra("invitewiz.k1", record.eventId);
      intent.putExtra("invitewiz.k2", record.itemId);
      intent.putExtra("invitewiz.k10", record.id);
      intent.putExtra("invitewiz.k12", record.sendState);
      intent.putExtra("invitewiz.k13", record.createdAt);
      context.sendBroadcast(intent);
  }
  
  public static void openMessageComposer(Context context, long eventId, String invitationName) {
      Intent i = new Intent(context, InviteActivity4.class);
      i.putExtra("invitewiz.k1", eventId);
      i.putExtra("invitewiz.k3", invitationName);
      context.startActivity(i);
  }
  
  public static String buildSegmentCounter(String s) {
      SmsManager sm = SmsManager.getDefault();
      // divideMessage splits the text into SMS parts; an empty result is treated as one empty part
      // so the last-part read below has an element.
      ArrayList<String> segments = sm.divideMessage(s);
      
      int segmentSize = 160;
      int partCount = segments.size();
      if (partCount == 0) {
          segments.add("");
          partCount = 1;
      }
      
      // With several parts, capacity is the first part's length. With one part of at most 140
      // chars, capacity is probed by splitting the text plus a long digit run, and becomes 140 or
      // 70 when that first part fits in 140 chars. Otherwise capacity stays 160.
      if (partCount > 1) {
          // If there are more than one part, take the size of first segment
          segmentSize = segments.get(0).length();
      } else if (s.length() <= 140) {
          // Append a long sample to learn how many characters fit into one segment
          String longSample = s + "12345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901";
          ArrayList<String> longerSegments = sm.divideMessage(longSample);
          int longSegmentSize = longerSegments.get(0).length();
          if (longSegmentSize <= 140) {
              segmentSize = longSegmentSize > 70 ? 140 : 70;
          }
      }
      
      // The result is (room left in the last part)/part count. Example: parts of 153 and 47 chars
      // give (106)/2; a single 100-char part whose probe splits at 160 gives (60)/1.
      int remainingBytes = segmentSize - segments.get(partCount - 1).length();
      return "(" + remainingBytes + ")/" + partCount;
  }
  
  public static String buildDetailText(Context context, long inviteId) {
      StringBuilder sb = new StringBuilder();      
      EventRecord invite = InviteStore.getCampaign(context, inviteId);

      // Accepted names are capped at 40 and maybe names at 45 minus the accepted names shown.
      // Example: 50 accepted gives 40 names plus the more line, which leaves 5 for maybe.
      int shown = appendSection(context, sb, inviteId, 1, invite.accepted, 
          PrefsHelper.getStringPref(context, R.string.acceptedTitleKey, R.string.acceptedTitleDefault), 40);
      appendSection(context, sb, inviteId, 3, invite.maybe, 
          PrefsHelper.getStringPref(context, R.string.maybeTitleKey, R.string.maybeTitleDefault), 45 - shown);
      
      return sb.toString();
  }
  
  private static int appendSection(Context context, StringBuilder sb, final long inviteId, final int sectionNo, int acceptStat, String title, int limit) {
      int shown = 0;
      if (acceptStat > 0) {
          // One item beyond the limit is fetched so the loop can tell that more exist and add the
          // more line.
          ArrayList<InviteDetails> in = InviteStore.getItemsByAction(context, inviteId, sectionNo, limit + 1);
          // A blank line separates this section from earlier text.
          if (sb.length() > 0) {
              sb.append('\n');
          }
          
          sb.append(acceptStat).append(" ").append(title).append('\n');
          for (shown = 0; shown < in.size(); ++shown) {
              if (shown >= limit) {
                  sb.append(PrefsHelper.getStringPref(context, R.string.moreKey, R.string.moreDefault)).append('\n');
                  break;
              }
              
              InviteDetails d = in.get(shown);
              sb.append(d.name);
              if (d.guests > 0) {
                  // Extra guests appear after the name, e.g. (+2).
                  sb.append(" (+").append(d.guests).append(")");
              }
              sb.append('\n');
          }
      }
      
      // Returns limit when the list was cut, the number of names written otherwise, and 0 for a
      // skipped section.
      return shown;
  }
  
  public static String buildSummaryText(Context context, long inviteId) {
      StringBuilder sb = new StringBuilder();
      DateRangeFormatter format = new DateRangeFormatter();
      EventRecord invite = InviteStore.getCampaign(context, inviteId);
      String dateRange = format.formatRange(context, invite, true);
      
      // Unlike buildInviteMessage, no labels are added here and the last newline is kept.
      sb.append(invite.name).append('\n')
          .append(dateRange).append('\n');
      
      if (invite.title != null && invite.title.length() > 0) {
          sb.append(invite.title).append('\n');
      }

      return sb.toString();
  }
}
