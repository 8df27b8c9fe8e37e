/*
 * ActiveAndroid table of named entries with a string key; Gson puts the JSON id into
 * foursquare_id, and the date fields are kept as plain strings.
 */
package com.belvadex.giovannipaoloii.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "foursquare")
public class Foursquare extends Model {

    @Column(name="foursquare_id")
    @SerializedName("id")
    public String foursquare_id;
    @Column(name="name")
    public String name;
    @Column(name="dtlastupdate")
    public String dtlastupdate;
    @Column(name="dtdelete")
    public String dtdelete;
}
