/*
 * ActiveAndroid table of news items, filled from JSON by Gson with the JSON id stored in news_id.
 * HomeFragment queries it directly: flhome = 1 selects the top news for its pager, and calendar =
 * 1 with a dt_start not before now selects upcoming events.
 */
package com.belvadex.giovannipaoloii.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

@Table(name = "news")
public class News extends Model {
    
    @SerializedName("id")
    @Column(name="news_id")
    public Long news_id;
    @Column(name="photolarge")
    public String photolarge;
    @Column(name="photosmall")
    public String photosmall;
    @Column(name="video")
    public String video;
    @Column(name="title")
    public String title;
    @Column(name="subtitle")
    public String subtitle;
    @Column(name="content")
    public String content;
    @Column(name="link")
    public String link;
    @Column(name="author")
    public String author;
    @Column(name="luogo")
    public String luogo;
    @Column(name="dt_start")
    public Date dt_start;
    @Column(name="dt_end")
    public Date dt_end;
    @Column(name="tags")
    public String tags;
    @Column(name="flhome")
    public Long flhome;
    @Column(name="calendar")
    public Long calendar;
    @Column(name="order_number")
    public Long order;
    @Column(name="dtlastupdate")
    public String dtlastupdate;
    @Column(name="dtdelete")
    public String dtdelete;

    /**
     * Starts at 0 for every new object unless a value is assigned.
     */
    @Column(name="preferito")
    public Long preferito = 0L;
    
    /**
     * Not annotated as a column, so ActiveAndroid does not store it; only the in-memory object
     * carries these categories.
     */
    public ArrayList<Category> categories = new ArrayList<Category>(1);

}
