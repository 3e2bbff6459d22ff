package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.bean.ItemFilterSourceTypeBean

import java.util.ArrayList

import y2.a_2

/**
 * Empty subclass that exists only to fix the type argument of a_2 to
 * ArrayList<ItemFilterSourceTypeBean>.
 */
class FilterSourceTypeList : a_2<ArrayList<ItemFilterSourceTypeBean>>() {
}
