package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.bean.ItemHomeEnvirBean

import java.util.ArrayList

import y2.a_2

/**
 * Empty subclass that exists only to fix the type argument of a_2 to ArrayList<ItemHomeEnvirBean>.
 */
class HomeEnvirList : a_2<ArrayList<ItemHomeEnvirBean>>() {
}
