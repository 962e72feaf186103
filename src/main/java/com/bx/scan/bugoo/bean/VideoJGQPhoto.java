/*
 * Mutable record for one media entry: path, name, size, modification time, an int mode type and a
 * selection flag. The constructor fills these fields, and each field has a getter and setter while
 * also staying public.
 */
package com.bx.scan.bugoo.bean;

public class VideoJGQPhoto {
    public String path = null;
    public String name = null;
    public long size = 0;
    public long updateTime;
    public int mode_type;
    public boolean isSelect;

    /**
     * Leaves path and name null, size, updateTime and mode_type at 0, and isSelect false.
     */
    public VideoJGQPhoto() {

    }

    /**
     * Arguments run path, name, size, updateTime, modeType. The mode type is stored as given, with
     * no range check.
     */
    public VideoJGQPhoto(String path, String name,
                         long size, long updateTime, int modeType) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.mode_type = modeType;
        this.updateTime = updateTime;
        isSelect = false;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getMode_type() {
        return mode_type;
    }

    public void setMode_type(int mode_type) {
        this.mode_type = mode_type;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
