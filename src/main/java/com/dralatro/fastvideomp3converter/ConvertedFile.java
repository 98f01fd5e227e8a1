/*
 * Serializable record of a converted file's name, path and date, whose compareTo reverses date
 * order so a sort puts the newest file first.
 */
package com.dralatro.fastvideomp3converter;

import java.io.Serializable;
import java.util.Date;

public final class ConvertedFile implements Serializable, Comparable {
    private String name;
    private String path;
    private Date date;

	// Orders newest first
	@Override
	public int compareTo(Object o) {
		ConvertedFile other = (ConvertedFile)o;
		// Comparing other to this swaps the order, so a later date sorts earlier.
		return other.date.compareTo(this.date);
	}

	public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }
}
