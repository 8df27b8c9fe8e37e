/*
 * ActiveAndroid join table: each row pairs one category_id with one news_id, linking Category and
 * News rows.
 */
package com.belvadex.giovannipaoloii.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "categories_news")
public class CategoriesNews extends Model {
    @Column(name="category_id")
    public Long category_id;
    @Column(name="news_id")
    public Long news_id;
}
