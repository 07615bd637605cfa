/*
 * Empty class with no members, declaring a type in this package.
 */
package com.drabedex.android.songsspeak;

public class SongsSpeakPlaceholder {
}
