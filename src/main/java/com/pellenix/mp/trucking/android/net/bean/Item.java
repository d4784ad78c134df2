/*
 * Row model for a sectioned task list, with type ITEM or SECTION and a TaskItem. There is no title
 * field, so a section row carries its data only through taskItem.
 */
package com.pellenix.mp.trucking.android.net.bean;

public class Item {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public final int type;
    public final TaskItem taskItem;
    /**
     * Default to 0 until whoever builds the list assigns them.
     */
    public int sectionPosition;
    public int listPosition;

    public Item(int type, TaskItem taskItem) {
        this.type = type;
        this.taskItem = taskItem;
    }

    public TaskItem getTaskItem() {
        return taskItem;
    }
}
