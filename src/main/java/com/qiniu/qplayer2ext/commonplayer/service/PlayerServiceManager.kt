/*
 * Starts, tracks, binds and stops player services, keeping at most one live instance per service
 * class, keyed by the class name. startService builds an instance by reflection, binds it to the
 * player core, calls onStart and stores a record. bindService can start the service on demand,
 * then adds the client to the record's list and hands it the instance. unbindService drops a
 * client and stops the service once none remain, unless its config marks it persistent. release
 * stops everything and sets a flag that turns calls made during it into no-ops.
 */
package com.qiniu.qplayer2ext.commonplayer.service

import android.util.Log
import com.qiniu.qplayer2ext.commonplayer.ICommonPlayerCoreBinderProxy
import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

open class PlayerServiceManager<T2 : ILogicProvider, T3 : CommonPlayableParams, T4 : CommonVideoParams>
constructor(private val mPlayerCoreBinderProxy: ICommonPlayerCoreBinderProxy<T2, T3, T4>)
    : IPlayerServiceManager<T2, T3, T4> {

    /**
     * One per started service: the live instance, whether it survives losing its last client, and
     * the clients to notify when it stops.
     */
    inner class PlayerServiceRecord {
        var instance: IPlayerService<T2, T3, T4>? = null
        var isCoreService = false
        var isPersistent = false
        var clients = mutableListOf<Client<*, T2, T3, T4>>()
    }

    /**
     * True only while release runs, so that start, stop, bind and unbind calls made from callbacks
     * return early instead of changing the map during iteration.
     */
    private var mHandlingRelease = false
    /**
     * Keyed by ServiceDescriptor.id, the service class name, so two descriptors for the same class
     * share one record.
     */
    private val mServiceRecordsById = HashMap<String, PlayerServiceRecord>(16)

    /**
     * The class needs a public no-argument constructor; any failure, including a null clazz, is
     * rethrown as a RuntimeException. The core is bound before the instance is returned, so it is
     * in place before onStart runs.
     */
    private fun createPlayerService(descriptor: ServiceDescriptor<*, T2, T3, T4>)
            : IPlayerService<T2, T3, T4> {
        return try {
            val service = descriptor.clazz!!.getConstructor().newInstance()
            mPlayerCoreBinderProxy.bindCommonPlayerCore(service)
            service
        } catch (ex: Exception) {
            throw RuntimeException("create service error", ex)
        }
    }

    private fun findServiceRecord(descriptor: ServiceDescriptor<*, T2, T3, T4>)
            : PlayerServiceRecord? {
        // Throws if the descriptor has no class set.
        return this.mServiceRecordsById[descriptor.id!!]
    }

    private fun isPlayerServiceStarted(descriptor: ServiceDescriptor<*, T2, T3, T4>)
            : Boolean {
        return this.mServiceRecordsById.containsKey(descriptor.id)
    }

    override fun release() {
        mHandlingRelease = true

        for ((_, record) in mServiceRecordsById) {
            // As in stopService, clients are told before the service runs onStop.
            for (client in record.clients) {
                client.onPlayerServiceStop()
            }
            record.instance?.onStop()
        }
        // Cleared after the loop rather than per entry, so the map is not modified while being
        // iterated.
        mServiceRecordsById.clear()

        mHandlingRelease = false
    }

    override fun startService(descriptor: ServiceDescriptor<*, T2, T3, T4>) {
        Log.i(TAG, "start service: {descriptor=$descriptor}")

        if (mHandlingRelease) {
            Log.i(TAG, "handling release now, do nothing!!!")
            return
        }

        if (findServiceRecord(descriptor) != null) {
            Log.w(TAG, "service is already started, do nothing")
            return
        }

        val trace = "startService::${descriptor.clazz}"

        val instance = createPlayerService(descriptor)
        val config = instance.serviceConfig()
        val record = PlayerServiceRecord()
        record.instance = instance
        // A persistent record is not stopped when its last client unbinds; only stopService or
        // release removes it.
        record.isPersistent = config.isPersistent || record.isCoreService
        // The record is stored only after onStart returns; if onStart throws, nothing is recorded.
        record.instance!!.onStart()
        mServiceRecordsById[descriptor.id!!] = record
    }

    override fun stopService(descriptor: ServiceDescriptor<*, T2, T3, T4>) {
        Log.i(TAG, "stop service: {descriptor=$descriptor}")

        if (mHandlingRelease) {
            Log.i(TAG, "handling release now, do nothing!!!")
            return
        }

        val record = findServiceRecord(descriptor)
        if (record == null) {
            Log.w(TAG, "service($descriptor) do not started")
            return
        }
        // Clients are notified first; the default Client.onPlayerServiceStop clears its service
        // reference.
        for (client in record.clients) {
            client.onPlayerServiceStop()
        }

        val trace = "stopService::${record.instance?.javaClass}"

        record.instance?.onStop()
        mServiceRecordsById.remove(descriptor.id)
    }

    override fun <T : IPlayerService<T2, T3, T4>>
            bindService(descriptor: ServiceDescriptor<T, T2, T3, T4>,
                        client: Client<T, T2, T3, T4>) {
        // Binding without the flag starts the service if it is not running.
        bindService(descriptor, client, true)
    }

    override fun <T : IPlayerService<T2, T3, T4>>
            bindService(descriptor: ServiceDescriptor<T, T2, T3, T4>,
                        client: Client<T, T2, T3, T4>,
                        autoCreate: Boolean) {
        if (mHandlingRelease) {
            Log.i(TAG, "handling release now, do nothing!!!")
            return
        }

        // Started: reuse the record. Not started and autoCreate false: fail without binding.
        // Otherwise startService creates it and null is returned, so the next line looks the new
        // record up.
        var record = if (isPlayerServiceStarted(descriptor)) {
            findServiceRecord(descriptor)
        } else if (!autoCreate) {
            Log.e(TAG, "service do not created, and autoCreate is false, bind failed")
            return
        } else {
            Log.i(TAG, "service do not created, create it first")
            startService(descriptor)
            null
        }
        record = record ?: findServiceRecord(descriptor)!!

        // Binding the same client twice keeps one entry in the list, though the service field is
        // assigned again.
        if (!record.clients.contains(client)) {
            record.clients.add(client)
        }
        // Unchecked, but holds because the record was created from a descriptor whose class is a
        // T.
        @Suppress("UNCHECKED_CAST")
        client.service = record.instance as T?
    }

    override fun unbindService(descriptor: ServiceDescriptor<*, T2, T3, T4>,
                               client: Client<*, T2, T3, T4>) {
        if (mHandlingRelease) {
            Log.i(TAG, "handling release now, do nothing!!!")
            return
        }

        val record = findServiceRecord(descriptor)
        if (record == null) {
            Log.w(TAG, "service($descriptor) do not started")
            return
        }
        // Example: with clients A and B bound, unbinding A keeps the service; unbinding B then
        // stops it unless persistent. If the list was already empty, unbinding any client also
        // stops it.
        record.clients.remove(client)
        if (record.clients.isEmpty() ) {
            if (!record.isPersistent) {
                stopService(descriptor)
            }
        }
    }

    /**
     * Holds the typed instance handed over by bindService; subclasses may override the stop
     * callback but should keep clearing service.
     */
    open class Client<T : IPlayerService<T2, T3, T4>, T2 : ILogicProvider, T3 : CommonPlayableParams, T4 : CommonVideoParams> {

        /**
         *  [T]类型的[IPlayerService]
         */
        var service: T? = null

        /**
         *  service 在 [IPlayerServiceManager] 中被移除时callback
         */
        open fun onPlayerServiceStop() {
            service = null
        }
    }

    /**
     * Built only through obtain; the class name serves as the id, and toString shows it.
     */
    class ServiceDescriptor<T : IPlayerService<T2, T3, T4>, T2 : ILogicProvider, T3 : CommonPlayableParams, T4 : CommonVideoParams> private constructor() {
        /**
         *  [IPlayerService] 子类
         */
        var clazz: Class<out T>? = null
            private set

        /**
         *  唯一标识
         */
        val id: String?
            get() = clazz?.name


        /**
         * Falls back to the default string when no class is set.
         */
        override fun toString(): String {
            return id ?: super.toString()
        }

        companion object {
            @JvmStatic
            fun <T : IPlayerService<T2, T3, T4>, T2 : ILogicProvider, T3 : CommonPlayableParams, T4 : CommonVideoParams>
                    obtain(clazz : Class<out T>)
                    : ServiceDescriptor<T, T2, T3, T4> {
                return ServiceDescriptor<T, T2, T3, T4>().apply {
                    this.clazz = clazz
                }
            }
        }
    }

    /**
     * Returned by each service's serviceConfig and read once in startService, so later changes do
     * not affect a running record.
     */
    class ServiceConfig private constructor() {
        var isPersistent = false
            private set

        companion object {
            @JvmStatic
            fun obtain(isPersistent: Boolean)
                    : ServiceConfig {
                return ServiceConfig().apply {
                    this.isPersistent = isPersistent
                }
            }
        }
    }

    companion object {
        const val TAG = "PlayerServiceManager"
    }
}
