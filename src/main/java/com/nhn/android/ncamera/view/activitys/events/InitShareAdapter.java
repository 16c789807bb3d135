/*
 * Builds a grid of icon-only share targets from the activities that can handle a share intent,
 * keeping only those whose package matches one of the preferred intents passed in. The constructor
 * does all the work. It queries the package manager, trims and sorts the results, moves matching
 * entries to the front and keeps only that front block. It then groups neighbours with equal
 * labels into ShareItem objects through addGroup. getView shows each item as an icon looked up in
 * ShareIconMap, and getTargetIntent turns a position into an explicit intent for that activity.
 */
package com.nhn.android.ncamera.view.activitys.events;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nhn.android.ncamera.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class InitShareAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private PackageManager packageManager;
    private Context context;
    private List<ShareItem> items;
    /**
     * Share intent with its component cleared; it is the caller's own object, not a copy, and
     * getTargetIntent copies it once per target.
     */
    Intent baseIntent;

    public InitShareAdapter(Context context, Intent intent, Intent[] initialIntents) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.baseIntent = intent;
        // Clearing the component makes the query below match by action, type and categories
        // instead of one explicit activity; this also changes the intent the caller passed in.
        this.baseIntent.setComponent(null);
        if (context == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        packageManager = pm;
        items = new ArrayList<>();
        // MATCH_DEFAULT_ONLY limits results to activities accepting the DEFAULT category, and
        // GET_RESOLVED_FILTER also fills in each entry's matching filter.
        List<ResolveInfo> lists = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY|PackageManager.GET_RESOLVED_FILTER);
        List<ResolveInfo> sortedResolveInfos;
        if (lists != null && lists.size() > 0) {
            ResolveInfo top = lists.get(0);
            // Keeps only the leading run that shares the first entry's priority and isDefault; at
            // the first mismatch every entry from there to the end is removed, which also ends the
            // outer loop.
            for (int i = 1; i < lists.size(); i++) {
                ResolveInfo ri = lists.get(i);
                if (top.priority != ri.priority || top.isDefault != ri.isDefault) {
                    while (i < lists.size()) {
                        lists.remove(i);
                    }
                }
            }

            if (lists.size() > 1) {
                // Sorting by display name puts entries with equal labels next to each other, which
                // the grouping loop below relies on.
                Collections.sort(lists, new ResolveInfo.DisplayNameComparator(pm));
            }
            //prepare cache of label
            items = new ArrayList<>();
            int initialIntentCount = 0;
            if (initialIntents != null) {
                for (int i = 0; i < initialIntents.length; i++) {
                    Intent ii = initialIntents[i];
                    if (ii == null) {
                        continue;
                    }

                    ActivityInfo ai = ii.resolveActivityInfo(context.getPackageManager(), 0);
                    if (ai == null) {
                        continue;
                    }
                    // Scans from the end down to the block already moved to the front. Entries
                    // without a package name are dropped, and an entry whose package equals the
                    // preferred intent's is moved to the end of that block. Example: [A, B, C]
                    // with a preferred intent for B's package gives [B, A, C] and a count of 1.
                    for (int i2 = lists.size() - 1; i2 >= initialIntentCount; i2--) {
                        ResolveInfo ri2 = lists.get(i2);
                        if (ri2 == null || ri2.activityInfo == null || TextUtils.isEmpty(ri2.activityInfo.packageName)) {
                            lists.remove(i2);
                        } else {
                            if (ri2.activityInfo.packageName.equals(ai.packageName)) {
                                lists.remove(i2);
                                lists.add(initialIntentCount, ri2);
                                initialIntentCount++;
                                // The entry that was at i2 - 1 now sits at i2; examine it next.
                                i2++;
                            }
                        }
                    }
                }
            }
            // 초기 인텐트와 일치하는 항목만 남긴다
            sortedResolveInfos = lists.subList(0, initialIntentCount);

            // sortedResolveInfos is a view of lists holding only the moved entries; when no
            // preferred intent matched it is empty, so items stays an empty list and the grid
            // shows nothing.
            int sortedResolveInfoSize = sortedResolveInfos.size();
            if(sortedResolveInfoSize <= 0)return;
            ResolveInfo last = sortedResolveInfos.get(0);
            CharSequence lastLabel = last.loadLabel(pm);
            int startIndex = 0;
            // Closes a group whenever the label changes. last is the first entry of the current
            // group and lastLabel is its label, falling back to the package name when loadLabel
            // returns null.
            for (int i = 1; i < sortedResolveInfoSize; i++) {
                CharSequence label = null;
                if (lastLabel == null) {
                    lastLabel = last.activityInfo.packageName;
                }

                ResolveInfo ri = sortedResolveInfos.get(i);
                label = ri.loadLabel(pm);
                if (label == null) {
                    label = ri.activityInfo.packageName;
                }

                if (!label.equals(lastLabel)) {
                    addGroup(sortedResolveInfos, startIndex, i - 1, last, lastLabel);
                    startIndex = i;
                    last = ri;
                    lastLabel = label;
                }
            }

            // Flushes the final group, which the loop never closes.
            addGroup(sortedResolveInfos, startIndex, sortedResolveInfoSize - 1, last, lastLabel);
        }
    }

    /**
     * Adds one ShareItem per entry in ras[start..end], all with the shared label; a lone entry
     * gets no subtitle, while several get subtitles that tell them apart.
     */
    private void addGroup(List<ResolveInfo> ras, int start, int end, ResolveInfo last, CharSequence lastLabel) {
        int NA = end - start + 1;
        if (NA == 1) {
            items.add(new ShareItem(last, lastLabel, null));
        } else {
            // The subtitle is the application label when every entry's application label is
            // non-null and distinct; otherwise every entry falls back to its package name.
            // Example: two entries labelled Share from apps Foo and Bar get Foo and Bar, but two
            // from the same app both get their package names.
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
     * 주어진 index에 해당하는 인텐트를 반환한다
     */
    public Intent getTargetIntent(int i) {
        if (items == null) {
            return null;
        }
        ShareItem item = items.get(i);
        // An item without a ResolveInfo has no component to target, so its own intent is returned
        // unchanged.
        if(item.info == null)return item.intent;
        // Copies the item's intent, or else the base intent, so the shared base is not altered
        // here, then makes the copy explicit for the chosen activity.
        Intent target = new Intent(item.intent != null ? item.intent : baseIntent);
        target.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        ActivityInfo ai = item.info.activityInfo;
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
            // A recycled view is reused as is, since only the icon differs between items.
            convertView = inflater.inflate(R.layout.layout_init_share_item, parent, false);
        }
        ShareItem item = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(android.R.id.icon);
        int resId;
        if(null == item.info) {
            resId = ShareIconMap.getIconResource(item.subtitle.toString());
        }else {
            // Icons are keyed by package name; ShareIconMap returns 0 for a package it does not
            // list.
            resId = ShareIconMap.getIconResource(item.info.activityInfo.packageName);
        }
        icon.setImageResource(resId);
        return convertView;
    }
}
