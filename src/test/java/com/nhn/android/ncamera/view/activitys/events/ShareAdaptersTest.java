/*
 * Checks the share chooser adapters against a package manager filled through install.
 * ShareTargetAdapter lists every activity that takes the given ACTION_SEND intent, with the
 * packages in ShareTargets.targets placed first. InitShareAdapter counts only the entries from
 * those target packages. getTargetIntent returns the send intent aimed at the chosen component,
 * and the list's click listener starts it.
 */
package com.nhn.android.ncamera.view.activitys.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareAdaptersTest {

    /** An installed app with an activity that takes ACTION_SEND of any type. */
    public static void install(ShadowPackageManager pm, String pkg, String cls, String label) {
        ComponentName cn = new ComponentName(pkg, cls);
        // Adds the package if needed. A second install for the same package adds another activity
        // to it.
        pm.addActivityIfNotPresent(cn);
        PackageInfo pi = pm.getInternalMutablePackageInfo(pkg);
        // The label is set on the application and on every activity of the package, so a later
        // install overwrites the labels of earlier activities too.
        pi.applicationInfo.nonLocalizedLabel = label;
        for (ActivityInfo ai : pi.activities) {
            ai.nonLocalizedLabel = label;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The literal type is valid, so this branch only turns the checked exception into a
            // test failure.
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void listsAppsResolvingSendAndTapLaunchesChosen() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        install(pm, "com.example.mail", "com.example.mail.Compose", "Mail");
        install(pm, "com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler", "Facebook");
        install(pm, "jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity", "LINE");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi");

        final ShareTargetAdapter all = new ShareTargetAdapter(activity, send, ShareTargets.targets);
        // All three installed apps resolve the text/plain send intent.
        assertEquals(3, all.getCount());
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(all);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activity.startActivity(all.getTargetIntent(position));
            }
        });
        // the share targets come first, in ShareTargets order, then the rest
        assertEquals("LINE", ((TextView) all.getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Facebook", ((TextView) all.getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());
        // Position 2 is the one app outside the target list, after the two targets. The started
        // intent names its component and keeps the text extra.
        shadowOf(list).performItemClick(2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Compose"), started.getComponent());
        assertEquals("hi", started.getStringExtra(Intent.EXTRA_TEXT));

        InitShareAdapter initial = new InitShareAdapter(activity, send, ShareTargets.targets);
        // Only the two installed target apps are counted.
        assertEquals(2, initial.getCount());
        initial.getView(1, null, list);
        assertEquals("com.facebook.katana", initial.getTargetIntent(1).getComponent().getPackageName());
    }

    @Test
    public void everySendActivityOfATargetAppIsListed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        install(pm, "com.example.album", "com.example.album.Share", "Album");
        install(pm, "com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler", "Facebook");
        // A second send activity in the same target package, with the same label.
        install(pm, "com.facebook.katana", "com.facebook.composer.shareintent.ShareToGroupsAlias", "Facebook");
        install(pm, "jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity", "LINE");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi");

        // Two entries from one target package plus one from the other give 3.
        assertEquals(3, new InitShareAdapter(activity, send, ShareTargets.targets).getCount());
        ShareTargetAdapter all = new ShareTargetAdapter(activity, send, ShareTargets.targets);
        ListView list = new ListView(activity);
        // both Facebook entries come before the other apps
        assertEquals("Facebook", ((TextView) all.getView(2, null, list).findViewById(android.R.id.text1)).getText().toString());
    }
}
