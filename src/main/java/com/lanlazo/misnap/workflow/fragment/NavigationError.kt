package com.lanlazo.misnap.workflow.fragment

/**
 * A navigation between workflow screens that failed.
 */
class NavigationError
