/*
 * A plain stand-in for the Baidu map SDK's GeoCodeResult (com.baidu.mapapi.search.geocode), written
 * for this app from its callers, which only name it: the answer to a forward geocode, which this
 * app never asks for, so it carries nothing.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
