/*
 * ActiveAndroid table of sections; Gson maps the JSON key id into section_id, apart from Model's
 * own row id, and the order field is stored under column order_number.
 */
package com.belvadex.giovannipaoloii.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "sections")
public class Section extends Model {
    @SerializedName("id")
    @Column(name="section_id")
    public Long section_id;
    @Column(name="section")
    public String section;
    @Column(name="order_number")
    public Long order;
    @Column(name="dtlastupdate")
    public String dtlastupdate;
    @Column(name="dtdelete")
    public String dtdelete;
}
