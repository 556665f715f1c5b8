/*
 * Mutable bean describing one activity: numeric id and status, name, title and description, start
 * and end times kept as strings, remote photo and page URLs, and three photo fields named as local
 * counterparts. Accessors only store and return values. toString prints all fifteen fields for
 * logging.
 */
package com.torvetra.settings.bean;

public class ActivityInfo {

    /**
     * Stays 0 until setActivity_id is called. It is an int here, unlike the String activity_id in
     * the share-code and register-count request beans.
     */
    private int activity_id;
    private int status;
    private String activity_name;
    private String description;
    /**
     * Start and end times are raw text. No format is parsed or checked here, so ordering or
     * comparing times is left to whoever reads them.
     */
    private String end_time;
    private String start_time;
    private String title;
    private String activity_photo;
    private String share_photo;
    private String pop_photo;
    private String share_url;
    private String load_url;

    /**
     * This class never fills these three fields from the remote photo fields. Each is set
     * separately and stays null until its setter runs.
     */
    private String activity_local_photo;
    private String local_pop_photo;
    private String local_share_photo;

    public int getActivity_id() {
        return activity_id;
    }

    public String getActivity_local_photo() {
        return activity_local_photo;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public String getActivity_photo() {
        return activity_photo;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getLoad_url() {
        return load_url;
    }

    public String getLocal_pop_photo() {
        return local_pop_photo;
    }

    public String getLocal_share_photo() {
        return local_share_photo;
    }

    public String getPop_photo() {
        return pop_photo;
    }

    public String getShare_photo() {
        return share_photo;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setActivity_local_photo(String activity_local_photo) {
        this.activity_local_photo = activity_local_photo;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public void setActivity_photo(String activity_photo) {
        this.activity_photo = activity_photo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setLoad_url(String load_url) {
        this.load_url = load_url;
    }

    public void setLocal_pop_photo(String local_pop_photo) {
        this.local_pop_photo = local_pop_photo;
    }

    public void setLocal_share_photo(String local_share_photo) {
        this.local_share_photo = local_share_photo;
    }

    public void setPop_photo(String pop_photo) {
        this.pop_photo = pop_photo;
    }

    public void setShare_photo(String share_photo) {
        this.share_photo = share_photo;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Output order differs from declaration order. A null string prints as the word null
        // inside quotes, e.g. title='null', while the two ints print bare, e.g. status=0.
        return "ActivityInfo{" +
                "activity_id=" + activity_id +
                ", activity_name='" + activity_name + '\'' +
                ", activity_photo='" + activity_photo + '\'' +
                ", end_time='" + end_time + '\'' +
                ", load_url='" + load_url + '\'' +
                ", pop_photo='" + pop_photo + '\'' +
                ", share_url='" + share_url + '\'' +
                ", start_time='" + start_time + '\'' +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", share_photo='" + share_photo + '\'' +
                ", activity_local_photo='" + activity_local_photo + '\'' +
                ", local_pop_photo='" + local_pop_photo + '\'' +
                ", local_share_photo='" + local_share_photo + '\'' +
                '}';
    }
}
