package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.bean.ItemFilterProcessBean

import java.util.ArrayList

import com.google.gson.reflect.TypeToken

/**
 * Empty subclass that exists only to fix the type argument of TypeToken to
 * ArrayList<ItemFilterProcessBean>.
 */
class FilterProcessList : TypeToken<ArrayList<ItemFilterProcessBean>>() {
}
