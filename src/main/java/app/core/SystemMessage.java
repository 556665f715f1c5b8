/*
 * Mutable record of one pushed system message, with public fields and matching getters and
 * setters. The list adapters read its type, title, text, custom, time and url to fill a row. The
 * presenter uses id to delete a message or mark it read, and uses url to open a link when a row is
 * tapped.
 */
package app.core;

public class SystemMessage {
    /**
     * Used as the message's key when it is deleted or marked as read.
     */
    public int id;
    public String title;
    public String text;
    /**
     * Body text for custom-type rows; the adapters pair it with a fixed heading instead of the
     * title.
     */
    public String custom;
    public String time;
    /**
     * When null or empty, the adapters hide the row's divider and "more" area, and tapping the row
     * opens nothing.
     */
    public String url;
    public String openedActivity;
    public String key1;
    public String value1;
    public String key2;
    public String value2;
    public String key3;
    public String value3;
    /**
     * Compared as a string; a null value or any value other than "1" is treated as read and
     * skipped by loadMessages.
     */
    public String unRead;//"1" 表示未读
    /**
     * When null, the adapters set only the time; any other non-null value leaves title and body
     * untouched but still sets the "more" area visibility.
     */
    public String type;//"0" 显示标题和正文，"1" 显示自定义内容

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getCustom() {
        return custom;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setOpenedActivity(String openedActivity) {
        this.openedActivity = openedActivity;
    }

    public String getOpenedActivity() {
        return openedActivity;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getKey1() {
        return key1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue1() {
        return value1;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getKey2() {
        return key2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue2() {
        return value2;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getKey3() {
        return key3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getValue3() {
        return value3;
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead;
    }

    public String getUnRead() {
        return unRead;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The label reads SystemMessages and quotes the int id like a string; loadMessages logs the
     * whole list through this.
     */
    @Override
    public String toString() {
        return "SystemMessages{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", custom='" + custom + '\'' +
                ", time='" + time + '\'' +
                ", url='" + url + '\'' +
                ", openedActivity='" + openedActivity + '\'' +
                ", key1='" + key1 + '\'' +
                ", value1='" + value1 + '\'' +
                ", key2='" + key2 + '\'' +
                ", value2='" + value2 + '\'' +
                ", key3='" + key3 + '\'' +
                ", value3='" + value3 + '\'' +
                ", unRead='" + unRead + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
