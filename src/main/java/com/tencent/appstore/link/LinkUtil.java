/*
 * Turns an app link into a screen launch. jump parses the link and picks the subject list, a
 * subject's detail, or for anything else the main screen. It then adds the caller's extras and
 * starts that screen. normalizeLink gives a bare link such as "subjectlist" the scheme that jump
 * needs.
 */
package com.tencent.appstore.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.subject.GameSubjectDetailActivity;
import com.tencent.appstore.subject.GameSubjectListActivity;

/**
 * The app's links: appstore://subjectlist and appstore://subjectdetail?subject_id=ID. A link that
 * names no screen opens the main screen.
 */
public class LinkUtil {
    public static final String SCHEME = "appstore";

    /** Trims the link and gives one without a scheme the app's. */
    public static String normalizeLink(String link) {
        link = link.trim();
        return link.contains("://") ? link : SCHEME + "://" + link;
    }

    public static void jump(Context context, String link, Bundle extras) {
        // A null link parses as empty, whose scheme is null, so it falls through to the main
        // screen.
        Uri uri = Uri.parse(link == null ? "" : link);
        Intent intent = new Intent(context, MainActivity.class);
        if (SCHEME.equals(uri.getScheme()) && "subjectlist".equals(uri.getHost())) {
            intent = new Intent(context, GameSubjectListActivity.class);
        } else if (SCHEME.equals(uri.getScheme()) && "subjectdetail".equals(uri.getHost())) {
            intent = new Intent(context, GameSubjectDetailActivity.class);
            try {
                // A missing id also lands in the catch, because Long.parseLong(null) throws
                // NumberFormatException. For example, "subject_id=42" puts the long 42.
                intent.putExtra("subject_id", Long.parseLong(uri.getQueryParameter("subject_id")));
            } catch (NumberFormatException e) {
                // No usable id: the detail screen closes itself.
            }
        }
        if (extras != null) {
            // Extras are added after the routing, so a subject_id in them overrides the one taken
            // from the link.
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
