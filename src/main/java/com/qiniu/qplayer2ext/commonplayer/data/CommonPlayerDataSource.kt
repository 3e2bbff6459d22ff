/*
 * Stores videos in order together with, for each video id, its list of playable items. Lookups go
 * through the id. DataSourceBuilder collects the two collections and hands them to the
 * constructor. updateDataSource first lets an updater rewrite every entry and then drops each
 * video the updater filters out.
 */
package com.qiniu.qplayer2ext.commonplayer.data

/**
 * Both collections are kept by reference, not copied, so the builder and this instance share them.
 */
class CommonPlayerDataSource<T3: CommonPlayableParams, T4: CommonVideoParams> constructor(private val mPlayableParamHashMap: HashMap<Long, List<T3>>,
                                                                                          private val mVideoParamsList: ArrayList<T4>) {
    
    internal var dataSourceUpdateListener: DataSourceUpdateListener? = null
    
    fun getFirstVideoParams(): T4? {
        return mVideoParamsList.getOrNull(0)
    }
    
    /**
     * Uses the first video whose id matches. With ids [5, 7], id 5 gives 7, while id 7 or an
     * unknown id gives null.
     */
    fun getNextVideoParamsById(id: Long): T4? {
        mVideoParamsList.forEachIndexed { index, videoParams ->
            if (videoParams.id == id) {
                return mVideoParamsList.getOrNull(index + 1)
            }
        }
        return null
    }
    
    fun getPlayableParams(videoId: Long, index: Int): T3? {
        return mPlayableParamHashMap[videoId]?.getOrNull(index)
    }
    
    fun getPlayableParamsCount(videoId: Long): Int {
        return mPlayableParamHashMap[videoId]?.size ?: 0
    }
    
    fun getPlayableParamsCount(videoParams: T4): Int {
        return mPlayableParamHashMap[videoParams.id]?.size ?: 0
    }
    
    /**
     * Scans from the end, so when ids repeat the last match is returned, whereas
     * getNextVideoParamsById uses the first.
     */
    fun getVideoParams(id: Long): T4? {
        for (index in mVideoParamsList.indices.reversed()) {
            val videoParams = mVideoParamsList[index]
            if (videoParams.id == id) {
                return videoParams
            }
        }
        return null
    }
    
    /**
     * Returns the backing list itself, so changes made by the caller alter this data source.
     */
    fun getVideoParamsList(): MutableList<T4> {
        return mVideoParamsList
    }
    
    /**
     * Runs three passes in order: update every playable item, update every video, then filter.
     * Filtering only considers ids present in both the map and the list. Map keys with no video,
     * and videos with no map entry, are never removed.
     */
    fun updateDataSource(updater: CommonPlayableParamsUpdater<T3, T4>) {
        mPlayableParamHashMap.values.forEach { paramsList ->
            paramsList.forEach { playableParams ->
                updater.update(playableParams)
            }
        }
        mVideoParamsList.forEach { videoParams ->
            updater.update(videoParams)
        }
        // iterate over a copy of the keys, entries may be removed below
        mPlayableParamHashMap.keys.toList().forEach { videoId ->
            val deletedVideoParams = mVideoParamsList.find { videoParams ->
                videoParams.id == videoId
            }
            if (deletedVideoParams != null) {
                mPlayableParamHashMap[videoId]?.let { playableParamsList ->
                    if (updater.filter(deletedVideoParams, playableParamsList)) {
                        // remove drops only the first element equal to deletedVideoParams.
                        mVideoParamsList.remove(deletedVideoParams)
                        mPlayableParamHashMap.remove(videoId)
                    }
                }
            }
        }
    }
    
    interface CommonPlayableParamsUpdater<T3: CommonPlayableParams, T4: CommonVideoParams> {
        fun update(videoParams: T4)
        fun update(playableParams: T3)
        fun filter(videoParams: T4, playableParamsList: List<T3>): Boolean
    }
    
    interface DataSourceUpdateListener {
        fun onUpdate()
    }
    
    class DataSourceBuilder<T3: CommonPlayableParams, T4: CommonVideoParams> {
        companion object {
            const val TAG = "DataBuilder"
        }
        
        private val mPlayableParamHashMap = HashMap<Long, List<T3>>()
        private var mVideoParamsList = ArrayList<T4>()
        
        /**
         * A repeated id adds a second list entry but replaces the earlier playable list in the
         * map.
         */
        fun addVideo(videoParams: T4, playableParamsList: List<T3>): DataSourceBuilder<T3, T4> {
            mVideoParamsList.add(videoParams)
            mPlayableParamHashMap[videoParams.id] = playableParamsList
            return this
        }
        
        /**
         * Passes the builder's own collections, so calling addVideo after build also changes the
         * built data source.
         */
        fun build(): CommonPlayerDataSource<T3, T4> {
            return CommonPlayerDataSource(mPlayableParamHashMap, mVideoParamsList)
        }
    }
}
