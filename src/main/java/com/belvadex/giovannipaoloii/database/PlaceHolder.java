/*
 * ActiveAndroid table of name/value string pairs, each with dtlastupdate and dtdelete kept as
 * plain strings.
 */
package com.belvadex.giovannipaoloii.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "placeholder")
public class PlaceHolder extends Model {
    @Column(name="dtlastupdate")
    public String dtlastupdate;
    @Column(name="value")
    public String value;
    @Column(name="name")
    public String name;
    @Column(name="dtdelete")
    public String dtdelete;
}
