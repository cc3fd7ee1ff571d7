/*
 * An empty BaseModel subclass; getItems never creates one.
 */
package com.ixsalin.iptv.android.models;

public class LiveChannelWithEpgModel extends BaseModel {
}
