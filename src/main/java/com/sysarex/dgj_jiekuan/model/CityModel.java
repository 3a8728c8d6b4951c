/*
 * Holds one city's numeric id, name and a sort key.
 */
package com.sysarex.dgj_jiekuan.model;

/**
 * 
 * City data model
 */
public class CityModel {

	public int city_id;
	public String city_name;
	public String name_sort;
}
