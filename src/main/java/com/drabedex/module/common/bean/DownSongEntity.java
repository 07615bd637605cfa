package com.drabedex.module.common.bean;

/**
 * 下载歌曲
 */
public class DownSongEntity extends SongEntity {
}
