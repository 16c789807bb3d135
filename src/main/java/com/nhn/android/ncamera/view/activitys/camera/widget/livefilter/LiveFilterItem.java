/*
 * Holds one live filter's id, its name and thumbnail resource ids, a separator flag and an
 * optional slider range. Every constructor chains down to the three-argument one. The
 * package-visible ones differ only in the type of their last marker argument: char means no
 * separator, and byte means a separator. The seven-argument form also enables the detail
 * controller with a minimum and maximum.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.livefilter;

/**
 * 라이브 필터의 정보를 가진 클래스 입니다.
 */
public final class LiveFilterItem {
	
	
    public boolean hasDetailController;
    public int nameRes;
    public int thumbRes;
    public int filterId;

    public int detailMax;
    public int detailMin;
    public int detailDefault;

    public boolean hasSeparator;

    private LiveFilterItem(int id, int name, int thumb, boolean separator) {
        this(id, name, thumb);
        this.hasSeparator = separator;
    }

    private LiveFilterItem(int id, int name, int thumb, boolean separator, int min, int max) {
        this(id, name, thumb, separator);
        this.hasDetailController = true;
        // The default is fixed at 0 whatever the range, so a range of -40 to 45 starts at 0.
        this.detailDefault = 0;
        this.detailMax = max;
        this.detailMin = min;
    }

    // 마지막 인자는 생성자 구분용으로만 쓰입니다.
    LiveFilterItem(int id, int name, int thumb, boolean separator, int min, int max, byte marker) {
        this(id, name, thumb, separator, min, max);
    }

    private LiveFilterItem(int id, int name, int thumb) {
        this.filterId = id;
        this.nameRes = name;
        this.thumbRes = thumb;
        this.hasDetailController = false;
        this.hasSeparator = false;
    }

    // 구분선이 없는 항목
    LiveFilterItem(int id, int name, int thumb, char marker) {
        this(id, name, thumb);
    }

    // 구분선이 있는 항목
    LiveFilterItem(int id, int name, int thumb, byte marker) {
        this(id, name, thumb, true);
    }
    

    @Override
    public final String toString() {
        // The name is printed as the raw resource id, not the resolved text.
        return "filter id = " + filterId + ", name = " + nameRes + ", hasDetailController = " + hasDetailController;
    }
}
