package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.bean.ItemFilterShopBean

import java.util.ArrayList

import com.google.gson.reflect.TypeToken

/**
 * Empty subclass that exists only to fix the type argument of TypeToken to
 * ArrayList<ItemFilterShopBean>.
 */
class FilterShopList : TypeToken<ArrayList<ItemFilterShopBean>>() {
}
