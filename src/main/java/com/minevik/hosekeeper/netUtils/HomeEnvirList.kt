package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.bean.ItemHomeEnvirBean

import java.util.ArrayList

import com.google.gson.reflect.TypeToken

/**
 * Empty subclass that exists only to fix the type argument of TypeToken to ArrayList<ItemHomeEnvirBean>.
 */
class HomeEnvirList : TypeToken<ArrayList<ItemHomeEnvirBean>>() {
}
