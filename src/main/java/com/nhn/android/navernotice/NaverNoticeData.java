/*
 * Holds one notice as plain fields with getters and setters, and moves it between components
 * either as a Parcelable or through Java serialization. Several getters return a field under a
 * different name, so one stored value can be read, for example, as both getEndDate and getUrl. The
 * setters for seq and version parse their string argument into an int. The Parcel format is the
 * sixteen fields in declaration order followed by the read flag as a boxed value, and
 * createFromParcel reads them back in the same order.
 */
package com.nhn.android.navernotice;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Notice 화면 내에 들어갈 데이터 정보를 가진 클래스.
 */
public class NaverNoticeData implements Parcelable, Serializable {

	int seq; 			// 고유번호;
	int version;
	String title; 		// 알림제목;
	String date; 		// 등록날짜;
	String subject; 	//공지제목;
	String content; 	//공지상세;
	String startDate;
	String endDate;
	String imageUrl; 	// 배너이미지
	String link; 		// 링크;
	String thumbnail; 	// 썸네일;
	String category; 	// 카테고리;
	String author; 		// 작성자;
	String summary; 	// 요약;
	String noticeType; 	// 공지 타입;
	String extra; 		// 기타;
	boolean read; 		//읽음/읽지않음;

	public final String getTitle() {
		return this.title;
	}

	public final String getLink() {
		return link;
	}

	public final void setLink(String link) {
		this.link = link;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final void setSeq(String seq) {
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text such
		// as "12a", and the field then keeps its old value.
		this.seq = Integer.parseInt(seq);
	}

	public final int getSeq() {
		return this.seq;
	}

	public final String getStartDate() {
		return startDate;
	}

	public final void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public final void setVersion(String version) {
		// Same parsing rule as setSeq; getType returns this parsed int.
		this.version = Integer.parseInt(version);
	}

	public final int getVersion() {
		return this.version;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final String getSubject() {
		return this.subject;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getContent() {
		return this.content;
	}

	public final void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public final String getEndDate() {
		return this.endDate;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getImageUrl() {
		return this.imageUrl;
	}

	public final void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public final String getThumbnail() {
		return this.thumbnail;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getCategory() {
		return this.category;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final String getAuthor() {
		return this.author;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getSummary() {
		return this.summary;
	}

	public final void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public final String getNoticeType() {
		return this.noticeType;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final String getExtra() {
		return this.extra;
	}

	public final void setRead(boolean read) {
		this.read = read;
	}

	public final boolean getRead() {
		return this.read;
	}

	/* The parser fills the fields above by tag, whatever their names (see NoticeListParser); the
	 * callers read them under the names of the tags. */

	/** type: 1 normal, 2 update, 3 event popup, 4 event web view. */
	public final int getType() {
		return this.version;
	}

	/** content. */
	public final String getMessage() {
		return this.content;
	}

	/** content. */
	public final String getText() {
		return this.content;
	}

	/** body. */
	public final String getLineData() {
		return this.startDate;
	}

	/** linkURL. */
	public final String getUrl() {
		return this.endDate;
	}

	/** updateVersion. */
	public final String getAppVersion() {
		return this.imageUrl;
	}

	/** osVersion: "ALL" or a comma list such as "2.3,4.0". */
	public final String getOsVersion() {
		return this.category;
	}

	/** expsStartDate (yyyy-MM-dd). */
	public final String getRegisterDate() {
		return this.author;
	}

	/** closedOPT. */
	public final String getCloseOption() {
		return this.title;
	}

	/** provide (Y/N). */
	public final String getEndFlag() {
		return this.date;
	}

	/** required (Y/N). */
	public final String getMandatory() {
		return this.link;
	}

	public final boolean isRead() {
		return this.read;
	}

	/** Set by the archive loader when the notice's OS version matches. */
	public final boolean isDisplayable() {
		// Same field as getRead and isRead, so a notice marked read is also displayable, and the
		// reverse.
		return this.read;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		// This order is the wire format; any field that is added or moved must change identically
		// in createFromParcel, or every later field is read with the wrong value.
		parcel.writeInt(this.seq);
		parcel.writeInt(this.version);
		parcel.writeString(this.title);
		parcel.writeString(this.date);
		parcel.writeString(this.subject);
		parcel.writeString(this.content);
		parcel.writeString(this.startDate);
		parcel.writeString(this.endDate);
		parcel.writeString(this.imageUrl);
		parcel.writeString(this.link);
		parcel.writeString(this.thumbnail);
		parcel.writeString(this.category);
		parcel.writeString(this.author);
		parcel.writeString(this.summary);
		parcel.writeString(this.noticeType);
		parcel.writeString(this.extra);

		// writeValue stores the boxed boolean with a type tag, which readValue needs in order to
		// return a Boolean.
		parcel.writeValue(this.read);
	}

	/**
	 * The Creator is raw-typed, so createFromParcel and newArray are declared with Object types.
	 */
	public static final Parcelable.Creator<NaverNoticeData> CREATOR = new Parcelable.Creator() {

		public final Object createFromParcel(Parcel parcel) {
			NaverNoticeData n = new NaverNoticeData();
			n.seq = parcel.readInt();
			n.version = parcel.readInt();
			n.title = parcel.readString();
			n.date = parcel.readString();
			n.subject = parcel.readString();
			n.content = parcel.readString();
			n.startDate = parcel.readString();
			n.endDate = parcel.readString();
			n.imageUrl = parcel.readString();
			n.link = parcel.readString();
			n.thumbnail = parcel.readString();
			n.category = parcel.readString();
			n.author = parcel.readString();
			n.summary = parcel.readString();
			n.noticeType = parcel.readString();
			n.extra = parcel.readString();

			// A null class loader is enough for a Boolean; the cast unboxes, so the value must
			// have been written with writeValue as above.
			n.read = (Boolean) parcel.readValue(null);
			return n;
		}

		public final Object[] newArray(int size) {
			return new NaverNoticeData[size];
		}
	};

	public String toString() {
		// Identifies a notice by seq alone, so two notices with the same seq print the same.
		return "Seq: " + this.seq + "";
	}
}
