package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.bean.ItemMapMonitorBean

import java.util.ArrayList

import y2.a_2

/**
 * Same type argument as MapMonitorList, but it is a distinct class, so the two are not
 * interchangeable.
 */
class MapMonitorListAlt : a_2<ArrayList<ItemMapMonitorBean>>() {
}
