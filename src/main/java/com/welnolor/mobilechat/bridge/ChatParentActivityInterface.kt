package com.welnolor.mobilechat.bridge

/**
 * The chat's parent activity: the getters of [ParentActivityFace], which the host overrides.
 */
interface ChatParentActivityInterface : ParentActivityFace
