package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.bean.ItemMapMonitorBean

import java.util.ArrayList

import y2.a_2

/**
 * Empty subclass that exists only to fix the type argument of a_2 to
 * ArrayList<ItemMapMonitorBean>.
 */
class MapMonitorList : a_2<ArrayList<ItemMapMonitorBean>>() {
}
