/*
 * Marks one row of a list as a section header (SECTION, 0) or a task row (ITEM, 1), carrying its
 * title, trucking order number, ForwarderTaskItem and date-display flag.
 */
package com.pellenix.mp.trucking.android.pojo;

import com.pellenix.mp.trucking.android.net.bean.ForwarderTaskItem;

public class ForwarderTaskPinned {

    public final static int SECTION = 0;

    public final static int ITEM = 1;

    public final int viewType;

    public final String taskTitle;

    public final String truckOrderNo;

    public final ForwarderTaskItem forwarderTaskItem;

    /**
     * Only the two position fields can change after construction; the constructor leaves them at 0
     * for whoever builds the list to set.
     */
    public int sectionPosition;

    public int listPosition;

    public final boolean isDateShow;

    public ForwarderTaskPinned(int viewType, String taskTitle, String truckOrderNo,
                               ForwarderTaskItem forwarderTaskItem, boolean isDateShow) {
        this.viewType = viewType;
        this.forwarderTaskItem = forwarderTaskItem;
        this.taskTitle = taskTitle;
        this.truckOrderNo = truckOrderNo;
        this.isDateShow = isDateShow;
    }
}
