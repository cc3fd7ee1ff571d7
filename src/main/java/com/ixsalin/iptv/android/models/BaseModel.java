/*
 * Common base for catalogue items; the lists show only name.
 */
package com.ixsalin.iptv.android.models;

public class BaseModel {
    public String name;
}
