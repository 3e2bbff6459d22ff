package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.bean.ItemTicketFactoryBean

import java.util.ArrayList

import y2.a_2

/**
 * Empty subclass that exists only to fix the type argument of a_2 to
 * ArrayList<ItemTicketFactoryBean>.
 */
class TicketFactoryList : a_2<ArrayList<ItemTicketFactoryBean>>() {
}
