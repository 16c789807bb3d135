/*
 * Renders each archive notice as one rich-text row: a colored type tag, the subject, optional
 * event and new icons, and a gray month/day date. The activity builds it with the list and a base
 * time. getView reads the notice fields as date strings, and isNewNotice compares them with that
 * base time and the current clock. A lone placeholder notice is shown as a centered message
 * without the arrow.
 */
package com.nhn.android.navernotice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nhn.android.ncamera.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class NoticeListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private int layoutId;
	private List<NaverNoticeData> notices;
	/**
	 * Compared in isNewNotice; zero or less means no notice is marked new.
	 */
	private long baseTime;
	final NaverNoticeArchiveActivity activity;

	private NoticeListAdapter(NaverNoticeArchiveActivity naverNoticeArchiveActivity, Context context, List<NaverNoticeData> notices, long baseTime) {
		this.activity = naverNoticeArchiveActivity;
		this.context = context;
		layoutId = R.layout.naver_notice_archive_list_item;
		this.notices = notices;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.baseTime = baseTime;
	}

    /* synthetic */ NoticeListAdapter(NaverNoticeArchiveActivity naverNoticeArchiveActivity, Context context, List list, long baseTime, byte b) {
        // Forwards to the private constructor; the byte argument is unused.
        this(naverNoticeArchiveActivity, context, list, baseTime);
    }

    public int getCount() {
    	if (notices != null) {
    		return notices.size();
    	} else {
    		return 0;
    	}
	}

    public Object getItem(int position) {
    	// Returns the subject text, not the notice object.
    	return notices.get(position).getSubject();
    }

    public long getItemId(int position) {
        return(long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	View v = convertView;
    	// Reuses a recycled row when given; otherwise inflates without attaching, since the list
    	// attaches it.
    	if (v == null) {
    		v = inflater.inflate(layoutId, parent, false);
    	}

    	RichTextView descView = ((RichTextView) v.findViewById(R.id.naver_notice_list_item_notice));
    	// A list of exactly one notice whose content is this placeholder text is shown as a
    	// centered message with the arrow hidden.
    	if (getCount() == 1 && notices.get(0).getContent() != null && notices.get(0).getContent().equals("등록된 공지가 없습니다.")) {
    		descView.setText("등록된 공지가 없습니다.");
            ImageView arrowView = (ImageView) v.findViewById(R.id.naver_notice_list_item_arrow);
            arrowView.setVisibility(View.GONE);
            descView.setGravity(Gravity.CENTER_HORIZONTAL);
    	} else {
        	SpannableStringBuilder builder = new SpannableStringBuilder();
        	NaverNoticeData data = notices.get(position);

        	String noticeType = "공지";
        	// Versions 2 and 4 pick their own tag label; any other version keeps the default.
        	switch (data.getVersion()) {
        	case 2:
        		noticeType = "업데이트";
        		break;
        	case 4:
        		noticeType = "이벤트";
        		break;
        	}

        	// notice type tag
        	builder.append("[" + noticeType + "]");
        	// Index of the closing bracket; a four-character tag gives 3, and the color span then
        	// runs from 0 to 4, covering the whole tag.
        	int adjust = builder.length() - 1;

        	// subject
        	builder.append(" " + data.getSubject());
        	// End of the subject; the gray span starts here, so it also covers any event icon
        	// appended before the date.
        	int titleLength = builder.length();

			// append notice published date
			try {
				String dateText;
				// For versions 3 and 4, author is parsed as the event start and summary as its
				// end. An end that isPastDate reports gets ico_event_2, a start still ahead gets
				// no icon, and anything else gets ico_event_1.
				if (data.getVersion() == 3 || data.getVersion() == 4) {

		            dateText = data.getAuthor();
		            try {
        				Date base = new SimpleDateFormat("yyyy-MM-dd").parse(dateText);
		            	Date base2 = new SimpleDateFormat("yyyy-MM-dd").parse(data.getSummary());
		            	if (NoticePrefs.isPastDate(base2)) {
		            		builder.append("  ");
		                    Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ico_event_2);
		                    ImageSpan ivSpan = new ImageSpan(bmp, ImageSpan.ALIGN_BASELINE);
		                    builder.setSpan(ivSpan, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            	} else if (Calendar.getInstance().getTime().before(base) && !NoticePrefs.isPastDate(base2)) {
		            		// no event icon
		            	} else {
		            		builder.append("  ");
		                    Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ico_event_1);
		                    ImageSpan ivSpan = new ImageSpan(bmp, ImageSpan.ALIGN_BASELINE);
		                    builder.setSpan(ivSpan, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		                }
		            } catch(ParseException e) {
		            	// A bad event date only drops the icon; the row is still built below.
		            	e.printStackTrace();
		            }
				}
        		dateText = data.getAuthor();
        		// A bad author date here skips setText, leaving the row's earlier text in place.
        		Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateText);
        		// Month without padding, day with two digits: month 3, day 7 gives " 3/07".
        		builder.append(new SimpleDateFormat(" M/dd", Locale.KOREA).format(date).toString());

            	// set notice type color
                int color = Color.parseColor("#4a78d8");
        		builder.setSpan(new ForegroundColorSpan(color), 0, adjust + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // set date info color
            	color = Color.parseColor("#888888");
        		builder.setSpan(new ForegroundColorSpan(color), titleLength, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            	// check for new notice icon
            	if (isNewNotice(data)) {
                	builder.append("  ");
                    Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ico_n);
                    ImageSpan ivSpan = new ImageSpan(bmp, ImageSpan.ALIGN_BASELINE);
                    builder.setSpan(ivSpan, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	}

        		builder.append(" ");
        		descView.setText(builder);
            } catch (ParseException e) {
            	Log.w("navernotice", "date convert error");
            }
    	}

    	return v;
	}

    /**
     * Joins author with noticeType and summary with extra, and parses each as a yyyy-MM-dd HH:mm
     * time. The notice is new only when baseTime is positive, the summary time is now or later,
     * and baseTime is no later than the author time and strictly before the summary time. Any
     * parse failure gives false.
     */
    private boolean isNewNotice(NaverNoticeData data) {
    	boolean result = false;

    	try {
			StringBuilder sb = new StringBuilder();
			sb.append(data.getAuthor());
			sb.append(" ");
			sb.append(data.getNoticeType());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long targetDate = dateFormat.parse(sb.toString()).getTime();
			if (baseTime > 0) {
				sb.setLength(0);
				sb.append(data.getSummary());
				sb.append(" ");
				sb.append(data.getExtra());
				long startDate = dateFormat.parse(sb.toString()).getTime();
				long currentDate = Calendar.getInstance().getTime().getTime();
				if (startDate >= currentDate) {
					if (baseTime <= targetDate && baseTime < startDate) {
						result = true;
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

    	return result;
    }
}
