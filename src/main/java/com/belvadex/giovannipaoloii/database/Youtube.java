/*
 * ActiveAndroid table of YouTube entries with a string key: Gson puts the JSON id into youtube_id,
 * and link, thumb, titolo and descrizione hold the remaining values as plain strings.
 */
package com.belvadex.giovannipaoloii.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "youtube")
public class Youtube extends Model {
    @SerializedName("id")
    @Column(name="youtube_id")
    public String youtube_id;
    @Column(name="link")
    public String link;
    @Column(name="thumb")
    public String thumb;
    @Column(name="titolo")
    public String titolo;
    @Column(name="descrizione")
    public String descrizione;
    @Column(name="dtlastupdate")
    public String dtlastupdate;
    @Column(name="dtdelete")
    public String dtdelete;
}
