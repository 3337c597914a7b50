// Stand-in for the Baidu map SDK's overlay base: what the map view keeps in getOverlays().
package com.baidu.mapapi.map;

public class Overlay {
}
