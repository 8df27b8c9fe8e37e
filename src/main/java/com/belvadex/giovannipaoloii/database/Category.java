/*
 * ActiveAndroid table of categories, filled from JSON by Gson; sectionid and idcategorypadre are
 * stored as plain Long values, not as references to other models.
 */
package com.belvadex.giovannipaoloii.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "categories")
public class Category extends Model {

    /**
     * Gson maps the JSON key id here, keeping it apart from the row id that Model manages itself.
     */
    @SerializedName("id")
    @Column(name="category_id")
    public Long category_id;
    @Column(name="category")
    public String category;
    @Column(name="sectionid")
    public Long sectionid;
    @Column(name="idcategorypadre")
    public Long idcategorypadre;
    @Column(name="dtlastupdate")
    public String dtlastupdate;
    @Column(name="dtdelete")
    public String dtdelete;
    @Column(name="order_number")
    public Long order;
    @Column(name="image")
    public String image;
}
