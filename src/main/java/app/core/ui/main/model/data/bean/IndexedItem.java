/*
 * A serializable list entry identified by its integer id. Equality and hashing use only the id,
 * and the Key label used for sorting is the full name.
 */
package app.core.ui.main.model.data.bean;

import java.io.Serializable;

import app.calc.api.Key;

public class IndexedItem implements Key, Serializable {

    public int id;

    public String nickName;    //简化名称
    public String fullName;    //全名

    public String imageUrl;    //首张封面地址
    public String chinese;

    public IndexedItem(int id, String nickName, String fullName, String imageUrl, String chinese) {
        this.id = id;
        this.nickName = nickName;
        this.setFullName(fullName);
        this.imageUrl = imageUrl;
        this.chinese = chinese;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Another IndexedItem is equal exactly when the ids match. For example, id 7 named "A" and
        // id 7 named "B" are equal and both hash to 7.
        if (obj instanceof IndexedItem) {
            IndexedItem other = (IndexedItem) obj;
            return id == other.id;
        }
        // A non-IndexedItem reaches Object identity here, which gives false because the
        // same-object case was already handled.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, which compares only the id.
        return id;
    }

    @Override
    public String toString() {
        return "CityItem{" +
                "nickName='" + nickName + '\'' +
                ", fullName='" + fullName + '\'' +
                ", id=" + id +
                ", imageUrl='" + imageUrl + '\'' +
                ", chinese='" + chinese + '\'' +
                '}';
    }

    /**
     * The label lists sort by is the full name (the pinyin key), not the nick name.
     */
    @Override
    public String getLabel() {
        return fullName;
    }

    public int getId() {
        return id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getChinese() {
        return chinese;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
