/*
 * Builds a list of share targets from the activities that can handle a share intent, each shown
 * with a label, an optional subtitle and an icon. The constructor queries the package manager and
 * keeps the top-priority entries, sorted by display name. It moves entries whose package matches a
 * preferred intent to the front, then groups neighbours with equal labels into ShareItem objects
 * through addGroup. Unlike InitShareAdapter, it keeps all entries, not just the preferred ones.
 * getView renders an item and caches its icon, and getTargetIntent turns a position into an
 * explicit intent.
 */
package com.nhn.android.ncamera.view.activitys.events;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.ncamera.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 공유 아이콘 어댑터를 담당한다
 */
public final class ShareTargetAdapter extends BaseAdapter {
    /**
     * LayoutInflater 객체
     */
    private final LayoutInflater inflater;
    /**
     * PackageManager 객체
     */
    private PackageManager packageManager;
    /**
     * Context 객체
     */
    private Context context;
    /**
     * 공유 아이템 목록
     */
    private List<ShareItem> items;
    /**
     * 공유 타겟 인텐트
     */
    private final Intent baseIntent;

    /**
     * 생성자
     */
    public ShareTargetAdapter(Context context, Intent intent, Intent[] initialIntents) {
        this.context = context;
        // Works on a copy without a component, so the caller's intent is left as it is, and
        // getTargetIntent copies this base again for each target.
        baseIntent = new Intent(intent);
        baseIntent.setComponent(null);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (context != null) {
            PackageManager pm = context.getPackageManager();
            packageManager = pm;
            // MATCH_DEFAULT_ONLY limits the results to activities that accept the DEFAULT
            // category.
            List<ResolveInfo> ras = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ras != null && ras.size() > 0) {
                ResolveInfo top = ras.get(0);
                // Keeps only the leading run with the first entry's priority and isDefault; at the
                // first mismatch the inner loop removes every entry from there on, which also ends
                // the outer loop.
                for (int i = 1; i < ras.size(); i++) {
                    ResolveInfo ri = ras.get(i);
                    if (top.priority != ri.priority || top.isDefault != ri.isDefault) {
                        while (i < ras.size()) {
                            ras.remove(i);
                        }
                    }
                }

                if (ras.size() > 1) {
                    // Sorting puts equal labels side by side for the grouping loop; entries moved
                    // to the front afterwards keep match order, not name order.
                    Collections.sort(ras, new ResolveInfo.DisplayNameComparator(pm));
                }
                //prepare cache of label
                items = new ArrayList<>();
                if (initialIntents != null) {
                    // Size of the preferred block at the front of ras; it bounds the scan below so
                    // entries already moved are not examined again.
                    int initialIntentCount = 0;
                    for (int i = 0; i < initialIntents.length; i++) {
                        Intent ii = initialIntents[i];
                        if (ii == null) {
                            continue;
                        }

                        ActivityInfo ai = ii.resolveActivityInfo(context.getPackageManager(), 0);
                        if (ai == null) {
                            continue;
                        }

                        ResolveInfo ri = new ResolveInfo();
                        ri.activityInfo = ai;

                        if (ii instanceof LabeledIntent) {
                            LabeledIntent li = (LabeledIntent) ii;
                            ri.resolvePackageName = li.getSourcePackage();
                            ri.labelRes = li.getLabelResource();
                            ri.nonLocalizedLabel = li.getNonLocalizedLabel();
                            ri.icon = li.getIconResource();
                        }

                        // Scans from the end, dropping entries without a package name and moving
                        // each match to the end of the front block. Example: [A, B, C] with a
                        // preferred intent for B's package gives [B, A, C]. Two matches from one
                        // package, [A1, A2, X], become [A2, A1, X], because A2 is found first.
                        for (int i2 = ras.size() - 1; i2 >= initialIntentCount; i2--) {
                            ResolveInfo ri2 = ras.get(i2);
                            if (ri2 == null || ri2.activityInfo == null || TextUtils.isEmpty(ri2.activityInfo.packageName)) {
                                ras.remove(i2);
                            } else {
                                if (ri2.activityInfo.packageName.equals(ai.packageName)) {
                                    ras.remove(i2);
                                    ras.add(initialIntentCount, ri2);
                                    initialIntentCount++;
                                    // The entry that was at i2 - 1 now sits at i2; examine it next.
                                    i2++;
                                }
                            }
                        }
                    }
                }
                // Groups neighbours with equal labels. last is the first entry of the current
                // group, and a null label falls back to the package name.
                ResolveInfo last = ras.get(0);
                CharSequence lastLabel = last.loadLabel(pm);
                int startIndex = 0;
                for (int i = 1; i < ras.size(); i++) {
                    CharSequence label = null;
                    if (lastLabel == null) {
                        lastLabel = last.activityInfo.packageName;
                    }

                    ResolveInfo ri = ras.get(i);
                    label = ri.loadLabel(pm);
                    if (label == null) {
                        label = ri.activityInfo.packageName;
                    }

                    if (!label.equals(lastLabel)) {
                        addGroup(ras, startIndex, i - 1, last, lastLabel);
                        startIndex = i;
                        last = ri;
                        lastLabel = label;
                    }
                }

                // Flushes the final group, which the loop never closes.
                addGroup(ras, startIndex, ras.size() - 1, last, lastLabel);
            }
        }
    }

    /**
     * 동일 카테고리로 그룹화 시킨다
     *
     * @param ras        ResolveInfo List 객체
     * @param start      해당 그룹 시작 인덱스
     * @param end        해당 그룹 끝 인덱스
     * @param last       이전 ResolveInfo 객체
     * @param lastLabel  이전 CharSequence 객체
     */
    private void addGroup(List<ResolveInfo> ras, int start, int end, ResolveInfo last, CharSequence lastLabel) {
        // NA is the group size; a lone entry needs no subtitle because its label is already unique
        // in the list.
        int NA = end - start + 1;
        if (NA == 1) {
            items.add(new ShareItem(last, lastLabel, null));
        } else {
            // Subtitles are application labels when all of them are non-null and distinct,
            // otherwise package names. Example: two Share entries from apps Foo and Bar show Foo
            // and Bar, while two from one app both show their package name.
            CharSequence appLabel = last.activityInfo.applicationInfo.loadLabel(packageManager);
            boolean duplicate = appLabel == null;
            if (!duplicate) {
                final HashSet<CharSequence> duplicates = new HashSet<CharSequence>();
                duplicates.add(appLabel);
                for (int i = start + 1; i <= end; i++) {
                    ResolveInfo ri = ras.get(i);
                    CharSequence label = ri.activityInfo.applicationInfo.loadLabel(packageManager);
                    if (label == null || duplicates.contains(label)) {
                        duplicate = true;
                        break;
                    }
                    duplicates.add(label);
                }
                duplicates.clear();
            }
            for (int i = start; i <= end; i++) {
                ResolveInfo rInfo = ras.get(i);
                if (duplicate) {
                    items.add(new ShareItem(rInfo, lastLabel, rInfo.activityInfo.packageName));
                } else {
                    items.add(new ShareItem(rInfo, lastLabel, rInfo.activityInfo.applicationInfo.loadLabel(packageManager)));
                }
            }
        }
    }

    /**
     * 주어진 index에 해당하는 인텐트를 생성 반환한다
     *
     * @param i index 값
     * @return Intent
     */
    public Intent getTargetIntent(int i) {
        if (items == null) {
            return null;
        }
        ShareItem item = items.get(i);
        // Copies the item's own intent when set, else the base intent, so flags and components
        // never build up on baseIntent between calls.
        Intent target = new Intent(item.intent != null ? item.intent : baseIntent);
        // FORWARD_RESULT passes the current activity's result target on to the chosen activity,
        // and PREVIOUS_IS_TOP has the current activity treated as finishing during the launch.
        target.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        ActivityInfo ai = item.info.activityInfo;
        // The component pairs the application's package name with the activity's class name,
        // making the intent explicit.
        target.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
        return target;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ShareItem at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_custom_share_item, parent, false);
        }
        ShareItem item = items.get(position);

        TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
        TextView text2 = (TextView) convertView.findViewById(android.R.id.text2);
        ImageView icon = (ImageView) convertView.findViewById(android.R.id.icon);
        text1.setText(item.label);
        // text2 may be missing from the layout, so it is checked first. Visibility is set on both
        // branches because a recycled view may still show the previous item's subtitle, and GONE
        // makes the row take no space.
        if (text2 != null) {
            if (item.subtitle != null) {
                text2.setVisibility(View.VISIBLE);
                text2.setText(item.subtitle);
            } else {
                text2.setVisibility(View.GONE);
            }
        }
        // The icon is loaded once and cached in the ShareItem, so later getView calls reuse the
        // drawable instead of asking the package manager again.
        if (item.icon == null) {
            item.icon = item.info.loadIcon(packageManager);
        }
        icon.setImageDrawable(item.icon);
        return convertView;
    }
}
