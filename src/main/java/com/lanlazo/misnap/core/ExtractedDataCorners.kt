package com.lanlazo.misnap.core

/**
 * The corners of each extracted character, as `[x, y]` points, four per character.
 */
class ExtractedDataCorners(val corners: Array<Array<IntArray>>)
