// Stand-in for the Baidu map SDK's point of interest on the map (a type only).
package com.baidu.mapapi.map;

public class MapPoi {
}
