/*
 * Mutable record for one audio entry: name, path, size, modification time and author, plus
 * selection and playback flags for the UI. The constructor fills the data fields and clears both
 * flags, and every field has a plain getter and setter while also staying public.
 */
package com.bx.scan.bugoo.bean;

public class AudioJGQBean {

    public long updateTime;//修改时间
    public String name;//名字
    public String path;//路径
    public long size;//大小

    public boolean isSelect;
    public boolean isPlaying;
    public String author;//作者

    /**
     * Arguments come in the order name, path, size, updateTime, author, which differs from the
     * field order, so positional callers must follow this order.
     */
    public AudioJGQBean(String name, String path, long size, long updateTime, String author) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.updateTime = updateTime;
        this.author = author;

        // Both flags are cleared here even though a new boolean field is already false, so a new
        // entry starts unselected and not playing.
        isSelect = false;
        isPlaying = false;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
