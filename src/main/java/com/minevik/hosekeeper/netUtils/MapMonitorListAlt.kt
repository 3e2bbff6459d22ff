/*
 * Gson type token for decoding a JSON array into ItemMapMonitorBean objects.
 */
package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.bean.ItemMapMonitorBean

import java.util.ArrayList

import com.google.gson.reflect.TypeToken

class MapMonitorListAlt : TypeToken<ArrayList<ItemMapMonitorBean>>() {
}
