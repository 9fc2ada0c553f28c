/*
 * Holds the coach list's search text, filters, paging and location as plain strings, each read and
 * written through its own accessor pair without any checks or conversion.
 */
package com.lorrotec.students.request;

import java.io.Serializable;

/**
 * Filters and page of the coach list and coach search; every field is a string, and null means
 * it was never set, so it is not sent.
 */
public class GuangChangRequest implements Serializable {

	/**
	 * Fixed so that instances written by Java serialization can still be read back after fields
	 * change; a different value makes reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -531552455517848320L;

	private String query;
	private String license;
	/**
	 * The page number and size are held as text like every other field, and nothing here checks
	 * that they are numeric.
	 */
	private String cur_page;
	private String page_size;
	private String comment;
	private String trainee;
	private String price;
	private String lat;
	private String lng;
	private String city;

	public String getQuery() {
		return query;
	}

	/**
	 * Passing null puts the field back in its unset state.
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getCur_page() {
		return cur_page;
	}

	public void setCur_page(String cur_page) {
		this.cur_page = cur_page;
	}

	public String getPage_size() {
		return page_size;
	}

	public void setPage_size(String page_size) {
		this.page_size = page_size;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTrainee() {
		return trainee;
	}

	public void setTrainee(String trainee) {
		this.trainee = trainee;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
