/*
 * A plain holder filled through setters. Only key, title, value, noteValue, the two arrays, type,
 * actionType, checked, icon and head can be read back; groupBottom, the dialog texts, summary and
 * the two listener flags can be set but not read through this class.
 */
package com.telrilia.camera.bean;

/**
 * One row of the settings grid: type 0 is a choice list, 1 a switch, 3 a plain click item.
 */
public class CommCapability {
    private String key;
    private String title;
    private String value;
    private String noteValue;
    /**
     * Texts shown in a choice list, paired by index with entryValues.
     */
    private String[] entries;
    /**
     * Values stored for each entry, at the same index as its text.
     */
    private String[] entryValues;
    private int type;
    private int actionType;
    /**
     * State of a switch row.
     */
    private boolean checked;
    private int icon;
    private int head;
    private boolean groupBottom;
    private String dialogTitle;
    private String dialogContent;
    private String summary;
    private boolean setOnClickListener;
    private boolean setChangeListener;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNoteValue() {
        return noteValue;
    }

    public void setNoteValue(String noteValue) {
        this.noteValue = noteValue;
    }

    public String[] getEntries() {
        return entries;
    }

    /**
     * The array is stored as given, not copied, so later changes by the caller show here.
     */
    public void setEntries(String[] entries) {
        this.entries = entries;
    }

    public String[] getEntryValues() {
        return entryValues;
    }

    public void setEntryValues(String[] entryValues) {
        this.entryValues = entryValues;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }

    public void setGroupBottom(boolean groupBottom) {
        this.groupBottom = groupBottom;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSetOnClickListener(boolean setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    public void setSetChangeListener(boolean setChangeListener) {
        this.setChangeListener = setChangeListener;
    }
}
