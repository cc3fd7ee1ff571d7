/*
 * Model for movies, built for rows whose kind is movie.
 */
package com.ixsalin.iptv.android.models;

public class VodModel extends BaseModel {
}
