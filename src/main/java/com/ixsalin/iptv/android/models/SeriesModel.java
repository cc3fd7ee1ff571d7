/*
 * Model for series, and for any row whose kind is unrecognised.
 */
package com.ixsalin.iptv.android.models;

public class SeriesModel extends BaseModel {
}
