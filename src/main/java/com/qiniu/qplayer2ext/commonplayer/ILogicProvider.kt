package com.qiniu.qplayer2ext.commonplayer

/**
 * 播放器逻辑提供者，由使用方实现并通过 CommonPlayerConfig.Builder.setLogicProvider 传入
 */
interface ILogicProvider
