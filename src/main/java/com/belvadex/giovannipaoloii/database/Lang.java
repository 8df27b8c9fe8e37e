/*
 * ActiveAndroid table where each row holds a codice and a nome, with dtlastupdate and dtdelete
 * kept as plain strings.
 */
package com.belvadex.giovannipaoloii.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "lang")
public class Lang extends Model {
    @Column(name="dtlastupdate")
    public String dtlastupdate;
    @Column(name="codice")
    public String codice;
    @Column(name="nome")
    public String nome;
    @Column(name="dtdelete")
    public String dtdelete;
}
