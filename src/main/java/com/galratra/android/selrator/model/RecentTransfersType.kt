package com.galratra.android.selrator.model

import androidx.annotation.Keep

import java.util.PriorityQueue
import java.util.Queue

/**
 * Wraps a queue of recent transfers; by default it is a PriorityQueue ordered by Transfer's
 * natural ordering.
 */
@Keep
data class RecentTransfersType(
    var recentList: Queue<Transfer> = PriorityQueue()
)
