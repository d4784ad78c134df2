/*
 * Marks one list row as either a task row holding a TaskItem or a section header holding a title.
 */
package com.pellenix.mp.trucking.android.pojo;

import com.pellenix.mp.trucking.android.net.bean.TaskItem;

public class TaskPinned {

    public final static int ITEM = 0;

    public final static int SECTION = 1;

    public final int viewType;

    public final String taskTitle;

    public final TaskItem taskItem;

    public int sectionPosition;

    public int listPosition;

    /**
     * Each constructor sets the other payload to null, so a row carries just one of taskItem and
     * taskTitle.
     */
    public TaskPinned(int viewType, TaskItem taskItem) {
        this.viewType = viewType;
        this.taskItem = taskItem;
        this.taskTitle = null;
    }

    public TaskPinned(int viewType, String taskTitle) {
        this.viewType = viewType;
        this.taskItem = null;
        this.taskTitle = taskTitle;
    }
}
