package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.bean.ItemFilterSourceTypeBean

import java.util.ArrayList

import com.google.gson.reflect.TypeToken

/**
 * Empty subclass that exists only to fix the type argument of TypeToken to
 * ArrayList<ItemFilterSourceTypeBean>.
 */
class FilterSourceTypeList : TypeToken<ArrayList<ItemFilterSourceTypeBean>>() {
}
